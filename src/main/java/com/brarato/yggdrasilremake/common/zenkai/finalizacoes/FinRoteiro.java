/*
 * Parses one scripted finishing scene from JSON into immutable timelines, then evaluates them at a
 * given scene time. A Quadro fixes the world frame: origin T, a horizontal forward F, a side axis
 * S, the performer's start A0 and the resolved named points. quem and alvo replay their movement
 * lists in order up to a time w and yield position, yaw and visibility. clipe picks the latest
 * animation clip that has started. The effect arrays stay raw JSON for other code to read. Every
 * timeline must be sorted by t, because each loop stops at the first entry that starts later than
 * w.
 */
package com.brarato.yggdrasilremake.common.zenkai.finalizacoes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

public final class FinRoteiro {
    /**
     * A named point whose f, s and u come from the three-element "p" array in that order; tipo
     * defaults to "ar" and max defaults to 16.
     */
    public record Ponto(String nome, double f, double s, double u, String tipo, double max) {}

    // base == null means an offset relative to T
    public record Ancora(String base, double f, double s, double u) {
        /**
         * Base "T" with zero offset, so it resolves to the frame origin itself.
         */
        public static final Ancora T = new Ancora("T", 0.0, 0.0, 0.0);
    }

    /**
     * One timeline step: start time t, action name, optional target anchor, duration, easing name,
     * vertical arc height and look mode.
     */
    public record Mov(float t, String acao, Ancora ponto, float dur, String curva,
                      double arco, String olha) {}

    public record Clipe(float t, String clipe, float de, boolean loop, boolean parado, String base) {}

    public final String id;
    public final String nome;
    public final String menu;

    public final float duracao;
    public final float impacto;
    public final float parada;

    public final List<Ponto> pontos;
    public final List<Mov> quem;
    public final List<Mov> alvo;
    public final List<Clipe> clipesQuem;
    public final List<Clipe> clipesAlvo;
    public final JsonArray vfx;
    public final JsonArray camera;
    public final JsonArray tela;
    public final JsonArray tremores;
    public final JsonArray sons;

    private FinRoteiro(JsonObject o) {
        this.id    = str(o, "id", "");
        this.nome  = str(o, "nome", id);
        this.menu  = str(o, "menu", nome);

        this.duracao  = (float) num(o, "duracao", 3.0);
        // Defaults to half of the duration just parsed, so a 4.0 scene with no impacto gets 2.0;
        // duracao must be assigned before this line.
        this.impacto  = (float) num(o, "impacto", duracao * 0.5);
        this.parada   = (float) num(o, "parada", 0.0);

        List<Ponto> ps = new ArrayList<>();
        if (o.has("pontos")) {
            // The order of keys in the JSON object becomes the index order that indicePonto
            // returns and that ponto uses to read Quadro.pontos.
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("pontos").entrySet()) {
                JsonObject p = e.getValue().getAsJsonObject();
                // The "p" array needs at least three numbers, otherwise the constructor throws and
                // the whole scene fails to load.
                JsonArray v = p.getAsJsonArray("p");
                ps.add(new Ponto(e.getKey(),
                        v.get(0).getAsDouble(), v.get(1).getAsDouble(), v.get(2).getAsDouble(),
                        str(p, "tipo", "ar"), num(p, "max", 16.0)));
            }
        }
        this.pontos = Collections.unmodifiableList(ps);

        // getAsJsonArray gives null for a missing key, which movs and clipes turn into an empty
        // list.
        this.quem  = movs(o.getAsJsonArray("quem"));
        this.alvo  = movs(o.getAsJsonArray("alvo"));
        this.clipesQuem  = clipes(o.getAsJsonArray("clipes_quem"));
        this.clipesAlvo  = clipes(o.getAsJsonArray("clipes_alvo"));

        this.vfx       = arr(o, "vfx");
        this.camera    = arr(o, "camera");
        this.tela      = arr(o, "tela");
        this.tremores  = arr(o, "tremores");
        this.sons      = arr(o, "sons");
    }

    static FinRoteiro ler(JsonObject o) { return new FinRoteiro(o); }

    /**
     * Total scene length including the pause; for example, duracao 3 and parada 0.5 give 3.5.
     */
    public float duracaoCena() { return duracao + parada; }

    /**
     * Freezes world time at impacto for parada seconds; with impacto 1.5 and parada 0.5, u 1.0
     * stays 1.0, u 1.8 gives 1.5 and u 2.5 gives 2.0.
     */
    public float mundoDaCena(float u) {
        return u < impacto ? u : Math.max(impacto, u - parada);
    }
    public int indicePonto(String nome) {
        for (int i = 0; i < pontos.size(); i++) if (pontos.get(i).nome().equals(nome)) return i;
        return -1;
    }

    /**
     * Clamps k to 0..1, then applies the easing: at k 0.5, entra gives 0.25, sai gives 0.75 and
     * suave gives 0.5. A null or unknown name falls back to linear.
     */
    public static double curva(String nome, double k) {
        k = Math.max(0, Math.min(1, k));
        if ("entra".equals(nome)) return k * k;
        if ("sai".equals(nome))   return 1 - (1 - k) * (1 - k);
        if ("suave".equals(nome)) return k * k * (3 - 2 * k);
        return k;
    }

    public static final class Quadro {
        public final Vec3 T, F, S, A0;
        public final Vec3[] pontos;
        public final boolean alvoParado;

        public Quadro(Vec3 T, Vec3 F, Vec3 A0, Vec3[] pontos, boolean alvoParado) {
            this.T = T;
            // Keeps only the horizontal part of F; when that part is near zero, forward falls back
            // to +Z, otherwise it is normalized.
            Vec3 f = new Vec3(F.f_82479_, 0, F.f_82481_);
            this.F = f.m_82556_() < 1.0E-8 ? new Vec3(0, 0, 1) : f.m_82541_();
            // S is F turned a quarter turn in the horizontal plane; F (0,0,1) gives S (1,0,0).
            this.S = new Vec3(this.F.f_82481_, 0, -this.F.f_82479_);
            this.A0 = A0;
            this.pontos = pontos;
            this.alvoParado = alvoParado;
        }

        /**
         * Offsets from T along forward, side and world up; with F (0,0,1), de(2,1,3) is T plus
         * (1,3,2).
         */
        public Vec3 de(double f, double s, double u) {
            return T.m_82549_(F.m_82490_(f)).m_82549_(S.m_82490_(s)).m_82520_(0, u, 0);
        }

        public Vec3 desloca(Vec3 base, double f, double s, double u) {
            return base.m_82549_(F.m_82490_(f)).m_82549_(S.m_82490_(s)).m_82520_(0, u, 0);
        }

        /**
         * Converts a direction to degrees; (0,0,1) gives 0 and (1,0,0) gives -90.
         */
        public static float yaw(Vec3 d) {
            return (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        }
    }

    public record Estado(Vec3 pos, float yaw, boolean visivel) {}

    /**
     * "T" and "A0" are reserved names; an unknown name, or an index beyond the frame's array,
     * falls back to T.
     */
    public Vec3 ponto(Quadro q, String nome) {
        if ("T".equals(nome)) return q.T;
        if ("A0".equals(nome)) return q.A0;
        int i = indicePonto(nome);
        return (i >= 0 && i < q.pontos.length) ? q.pontos[i] : q.T;
    }

    /**
     * A null anchor means T, and an anchor with a null base is an offset from T.
     */
    private Vec3 destino(Quadro q, Ancora a, double w) {
        if (a == null) return q.T;
        Vec3 b = a.base() == null ? q.T : ponto(q, a.base());
        return q.desloca(b, a.f(), a.s(), a.u());
    }

    /**
     * Starts at A0, facing F and visible, then applies each step whose t is at or before w. A
     * "vai" step starting at t 0 with dur 1, going from (0,0,0) to (4,0,0) with linear easing and
     * arco 2, yields (2,2,0) at w 0.5. Actions the switch does not know are ignored.
     */
    public Estado quem(Quadro q, double w) {
        Vec3 pos = q.A0;
        float yaw = Quadro.yaw(q.F);
        boolean vis = true;
        for (Mov m : quem) {
            if (w < m.t()) break;
            switch (m.acao()) {
                case "some":     vis = false; break;
                case "aparece":  vis = true; pos = destino(q, m.ponto(), m.t());
                                 yaw = olhar(q, m.olha(), pos, m.t(), yaw); break;
                case "vai": {
                    Vec3 p0 = pos, p1 = destino(q, m.ponto(), m.t());
                    // A zero duration is clamped to a tiny positive value, so the step lands on
                    // its target at once.
                    double k = (w - m.t()) / Math.max(1e-6, m.dur());
                    // Once finished, the position snaps to the target and the arc term drops out;
                    // later steps start from here.
                    if (k >= 1) pos = p1;
                    else {
                        double kc = curva(m.curva(), k);
                        pos = p0.m_82549_(p1.m_82546_(p0).m_82490_(kc))
                                .m_82520_(0, m.arco() * Math.sin(Math.PI * Math.max(0, k)), 0);
                    }
                    // The body turns toward the look target only after the move is half done.
                    if (m.olha() != null && k > 0.5) yaw = olhar(q, m.olha(), pos, m.t(), yaw);
                    break;
                }
                // With no look mode given, "vira" turns toward the target.
                case "vira":     yaw = olhar(q, m.olha() == null ? "alvo" : m.olha(), pos, m.t(), yaw); break;
            }
        }
        return new Estado(pos, yaw, vis);
    }

    /**
     * For "alvo", the target position is taken at the move's start time t. When the horizontal
     * distance to it is near zero, the current yaw is kept.
     */
    private float olhar(Quadro q, String modo, Vec3 pos, double t, float yaw) {
        if (modo == null) return yaw;
        if ("F".equals(modo)) return Quadro.yaw(q.F);
        if ("alvo".equals(modo)) {
            Vec3 d = alvo(q, t).m_82546_(pos);
            d = new Vec3(d.f_82479_, 0, d.f_82481_);
            return d.m_82556_() > 1e-6 ? Quadro.yaw(d) : yaw;
        }
        return yaw;
    }

    /**
     * Starts at T and only counts "vai" steps. Each step eases from the position reached so far,
     * not from a fixed start. A stationary target always stays at T.
     */
    public Vec3 alvo(Quadro q, double w) {
        Vec3 pos = q.T;
        if (q.alvoParado) return pos;
        for (Mov m : alvo) {
            if (w < m.t()) break;
            if (!"vai".equals(m.acao())) continue;
            Vec3 p1 = destino(q, m.ponto(), m.t());
            double k = (w - m.t()) / Math.max(1e-6, m.dur());
            if (k >= 1) pos = p1;
            else {
                double kc = curva(m.curva(), k);
                pos = pos.m_82549_(p1.m_82546_(pos).m_82490_(kc))
                        .m_82520_(0, m.arco() * Math.sin(Math.PI * Math.max(0, k)), 0);
            }
        }
        return pos;
    }

    /**
     * Start time of the first "esconde" step, or Float.MAX_VALUE when the target never hides.
     */
    public float alvoSomeEm() {
        for (Mov m : alvo) if ("esconde".equals(m.acao())) return m.t();
        return Float.MAX_VALUE;
    }

    /**
     * Returns the last clip whose start is at or before w, or null when w comes before the first
     * clip or the list is empty.
     */
    public static Clipe clipe(List<Clipe> lista, double w) {
        Clipe atual = null;
        for (Clipe c : lista) { if (w >= c.t()) atual = c; else break; }
        return atual;
    }

    private static List<Mov> movs(JsonArray a) {
        List<Mov> out = new ArrayList<>();
        if (a == null) return Collections.unmodifiableList(out);
        for (JsonElement el : a) {
            JsonObject o = el.getAsJsonObject();
            String acao = str(o, "acao", "");
            // "em" takes priority over "ate". A string becomes a named anchor with zero offset,
            // and a three-number array becomes an offset from T. Anything else leaves the anchor
            // null.
            JsonElement alvo = o.has("em") ? o.get("em") : o.get("ate");
            Ancora an = null;
            if (alvo != null && alvo.isJsonPrimitive()) {
                an = new Ancora(alvo.getAsString(), 0, 0, 0);
            } else if (alvo != null && alvo.isJsonArray()) {
                JsonArray v = alvo.getAsJsonArray();
                an = new Ancora(null, v.get(0).getAsDouble(), v.get(1).getAsDouble(), v.get(2).getAsDouble());
            }
            out.add(new Mov((float) num(o, "t", 0), acao, an,
                    (float) num(o, "dur", 0), str(o, "curva", "linear"),
                    num(o, "arco", 0), o.has("olha") ? o.get("olha").getAsString() : null));
        }
        return Collections.unmodifiableList(out);
    }

    private static List<Clipe> clipes(JsonArray a) {
        List<Clipe> out = new ArrayList<>();
        if (a == null) return Collections.unmodifiableList(out);
        for (JsonElement el : a) {
            JsonObject o = el.getAsJsonObject();
            // A JSON null clip or base is stored as Java null.
            String c = (o.has("clipe") && !o.get("clipe").isJsonNull())
                    ? o.get("clipe").getAsString() : null;
            String base = (o.has("base") && !o.get("base").isJsonNull())
                    ? o.get("base").getAsString() : null;
            out.add(new Clipe((float) num(o, "t", 0), c, (float) num(o, "de", 0),
                    bool(o, "loop"), bool(o, "parado"), base));
        }
        return Collections.unmodifiableList(out);
    }

    /**
     * Anything that is not an array resolves to T. Otherwise the first element names the base and
     * missing offsets count as 0, so ["A0", 1] means one unit forward of A0.
     */
    public static Ancora ancora(JsonElement el) {
        if (el == null || !el.isJsonArray()) return Ancora.T;
        JsonArray a = el.getAsJsonArray();
        return new Ancora(a.get(0).getAsString(),
                a.size() > 1 ? a.get(1).getAsDouble() : 0,
                a.size() > 2 ? a.get(2).getAsDouble() : 0,
                a.size() > 3 ? a.get(3).getAsDouble() : 0);
    }

    private static JsonArray arr(JsonObject o, String k) {
        return (o.has(k) && o.get(k).isJsonArray()) ? o.getAsJsonArray(k) : new JsonArray();
    }

    /**
     * Any primitive is read as text, numbers and booleans included; JSON null is not a primitive,
     * so it gets the default.
     */
    public static String str(JsonObject o, String k, String padrao) {
        return (o.has(k) && o.get(k).isJsonPrimitive()) ? o.get(k).getAsString() : padrao;
    }

    /**
     * Only numeric primitives count, so a quoted "3" falls back to the default.
     */
    public static double num(JsonObject o, String k, double padrao) {
        return (o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsJsonPrimitive().isNumber())
                ? o.get(k).getAsDouble() : padrao;
    }

    /**
     * True only for an actual boolean true.
     */
    public static boolean bool(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsJsonPrimitive().isBoolean()
                && o.get(k).getAsBoolean();
    }

    /**
     * Builds a new map on each call. Duplicate names keep the last Ponto here, while indicePonto
     * finds the first.
     */
    public Map<String, Ponto> pontosPorNome() {
        Map<String, Ponto> m = new LinkedHashMap<>();
        for (Ponto p : pontos) m.put(p.nome(), p);
        return m;
    }
}
