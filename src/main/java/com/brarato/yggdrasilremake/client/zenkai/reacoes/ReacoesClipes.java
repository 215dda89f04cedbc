/*
 * Loads keyframed bone animation clips from a fixed list of JSON resources and samples them over
 * time. The first get call builds one name-to-clip map from every readable file, and all later
 * lookups reuse it. Callers turn a raw time into clip time with tempo, then pass one bone's
 * keyframe array and that time to amostrar to get three floats.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

public final class ReacoesClipes {

    private ReacoesClipes() {}

    /**
     * Files are read in this order, so a same-named clip in a later file replaces the earlier one;
     * absent resources are skipped.
     */
    private static final ResourceLocation[] ARQUIVOS = {
            new ResourceLocation("zenkaismp", "reacoes/reacoes_warriors.json"),
            new ResourceLocation("zenkaismp", "reacoes/agarrao_warriors.json"),
            new ResourceLocation("zenkaismp", "reacoes/finalizacoes_warriors.json"),

            new ResourceLocation("dragonminez", "animations/entity/races/ki.animation.json"),
            new ResourceLocation("dragonminez", "animations/entity/races/skp.animation.json"),
            new ResourceLocation("dragonminez", "animations/entity/races/combat.animation.json"),
            new ResourceLocation("dragonminez", "animations/entity/races/movement.animation.json"),
            new ResourceLocation("zenkaismp", "reacoes/contra_warriors.json"),
            new ResourceLocation("zenkaismp", "reacoes/superdash_warriors.json"),
            new ResourceLocation("zenkaismp", "reacoes/defesa_warriors.json"),
            new ResourceLocation("zenkaismp", "reacoes/soco_warriors.json"),
            new ResourceLocation("zenkaismp", "reacoes/foice_warriors.json"),
            new ResourceLocation("zenkaismp", "reacoes/arremesso_warriors.json"),
            new ResourceLocation("zenkaismp", "reacoes/fisgada_warriors.json")
    };

    /**
     * Null until the first load, then written once with the finished map; volatile so other
     * threads see it fully built.
     */
    private static volatile Map<String, Clipe> clipes;

    public record Clipe(String nome, float duracao, boolean repete,
                        Map<String, Chave[]> rotacao,
                        Map<String, Chave[]> posicao) {

        /**
         * Looping clips wrap and others clamp. With duracao 2 and repete, t = -0.5 gives ((-0.5 %
         * 2) + 2) % 2 = 1.5, because Java's % keeps the sign; without repete, t = 3 gives 2. A
         * zero or negative length always yields 0.
         */
        public float tempo(float t) {
            if (duracao <= 0f) return 0f;
            if (repete) {
                return ((t % duracao) + duracao) % duracao;
            }
            return Math.max(0f, Math.min(duracao, t));
        }
    }

    /**
     * pre is the value arriving at time t and post the value leaving it, equal unless the JSON
     * gives both; catmull asks for smooth interpolation on segments touching this key.
     */
    record Chave(float t, float[] pre, float[] post, boolean catmull) {}

    /**
     * Loads every file on the first call; returns null for a name no file defined.
     */
    public static Clipe get(String nome) {
        if (clipes == null) carregar();
        return clipes.get(nome);
    }

    public static float duracao(String nome) {
        Clipe c = get(nome);
        return c == null ? 0f : c.duracao();
    }

    /**
     * Expects keys sorted by ascending t, as chaves produces. At or before the first key it
     * returns that key's pre array, and at or after the last it returns the last key's post array,
     * the stored arrays rather than copies. Between keys it interpolates into a new array. Null or
     * empty input returns null.
     */
    public static float[] amostrar(Chave[] ks, float t) {
        if (ks == null || ks.length == 0) return null;
        if (t <= ks[0].t()) return ks[0].pre();
        Chave ultima = ks[ks.length - 1];
        if (t >= ultima.t()) return ultima.post();

        for (int i = 0; i < ks.length - 1; i++) {
            Chave k0 = ks[i], k1 = ks[i + 1];
            if (t < k0.t() || t > k1.t()) continue;
            // Fraction through the segment: keys at 1 and 3 with t = 2 give f = 0.5. Equal key
            // times give 0 instead of dividing by zero.
            float f = (k1.t() == k0.t()) ? 0f : (t - k0.t()) / (k1.t() - k0.t());
            float[] a = k0.post(), b = k1.pre();
            float[] out = new float[3];
            if (k0.catmull() || k1.catmull()) {
                // Catmull-Rom needs the keys beyond the segment; at the array's ends the segment's
                // own endpoints take their place.
                float[] pm = i > 0 ? ks[i - 1].post() : a;
                float[] pp = i + 2 < ks.length ? ks[i + 2].post() : b;
                float f2 = f * f, f3 = f2 * f;
                for (int c = 0; c < 3; c++) {
                    out[c] = 0.5f * ((2f * a[c])
                            + (-pm[c] + b[c]) * f
                            + (2f * pm[c] - 5f * a[c] + 4f * b[c] - pp[c]) * f2
                            + (-pm[c] + 3f * a[c] - 3f * b[c] + pp[c]) * f3);
                }
            } else {
                // Linear blend: a = 0, b = 10, f = 0.5 gives 5.
                for (int c = 0; c < 3; c++) out[c] = a[c] + ((b[c] - a[c]) * f);
            }
            return out;
        }
        return ultima.post();
    }


    /**
     * Synchronized and rechecked, so threads racing on first use load only once. Bad JSON or a
     * missing animations object throws; that file is logged and left out while the other files
     * still load.
     */
    private static synchronized void carregar() {
        if (clipes != null) return;
        Map<String, Clipe> lidos = new HashMap<>();
        for (ResourceLocation arquivo : ARQUIVOS) {
            try {
                Optional<Resource> r = Minecraft.m_91087_().m_91098_().m_213713_(arquivo);
                if (r.isEmpty()) continue;
                try (Reader rd = r.get().m_215508_()) {
                    JsonObject raiz = JsonParser.parseReader(rd).getAsJsonObject();
                    JsonObject anims = raiz.getAsJsonObject("animations");
                    for (Map.Entry<String, JsonElement> e : anims.entrySet()) {
                        Clipe c = clipe(e.getKey(), e.getValue().getAsJsonObject());
                        if (c != null) lidos.put(c.nome(), c);
                    }
                }
            } catch (Exception ex) {
                // clipe que não nasce erra uma vez só, no log
                ZenkaiCore.LOGGER.warn("[Reacoes] não leu {}: os clipes dele ficam parados", arquivo, ex);
            }
        }
        // Assigned only after every file is tried, so readers never see a half-filled map.
        clipes = lidos;
    }

    private static Clipe clipe(String nome, JsonObject o) {
        // A missing animation_length leaves 0, which makes tempo return 0 for every time.
        float dur = o.has("animation_length") ? o.get("animation_length").getAsFloat() : 0f;
        // Only a JSON boolean true loops; a string or any other value counts as not looping.
        boolean repete = o.has("loop")
                && o.get("loop").isJsonPrimitive()
                && o.get("loop").getAsJsonPrimitive().isBoolean()
                && o.get("loop").getAsBoolean();
        Map<String, Chave[]> rot = new HashMap<>(), pos = new HashMap<>();
        JsonObject bones = o.has("bones") ? o.getAsJsonObject("bones") : new JsonObject();
        for (Map.Entry<String, JsonElement> b : bones.entrySet()) {
            JsonObject canais = b.getValue().getAsJsonObject();
            if (canais.has("rotation")) rot.put(b.getKey(), chaves(canais.get("rotation")));
            if (canais.has("position")) pos.put(b.getKey(), chaves(canais.get("position")));
        }
        return new Clipe(nome, dur, repete, rot, pos);
    }

    /**
     * A bare array becomes one constant key at time 0. An object's keys are parsed as times, and
     * non-numeric keys are skipped. Sorting follows because amostrar walks segments in ascending
     * order.
     */
    private static Chave[] chaves(JsonElement el) {
        List<Chave> ks = new ArrayList<>();
        if (el.isJsonArray()) {
            float[] v = vec(el);
            ks.add(new Chave(0f, v, v, false));
        } else if (el.isJsonObject()) {
            for (Map.Entry<String, JsonElement> k : el.getAsJsonObject().entrySet()) {
                float t;
                try { t = Float.parseFloat(k.getKey()); } catch (NumberFormatException nf) { continue; }
                JsonElement v = k.getValue();
                float[] pre, post;
                boolean catmull = false;
                if (v.isJsonObject()) {
                    JsonObject vo = v.getAsJsonObject();
                    // post prefers post, then vector, then pre, and pre falls back to post, so pre
                    // [1,0,0] with post [2,0,0] jumps from 1 to 2 at that key.
                    post = vo.has("post") ? vec(vo.get("post"))
                            : vo.has("vector") ? vec(vo.get("vector")) : vec(vo.get("pre"));
                    pre = vo.has("pre") ? vec(vo.get("pre")) : post;
                    catmull = vo.has("lerp_mode") && "catmullrom".equals(vo.get("lerp_mode").getAsString());
                } else {
                    pre = post = vec(v);
                }
                ks.add(new Chave(t, pre, post, catmull));
            }
        }
        ks.sort(Comparator.comparingDouble(Chave::t));
        return ks.toArray(new Chave[0]);
    }

    /**
     * Always returns three floats. A vector wrapper is unwrapped. Arrays fill up to three slots,
     * leaving missing or non-numeric entries at 0. A single number fills all three, so 2 gives [2,
     * 2, 2]. Null or anything else gives zeros.
     */
    private static float[] vec(JsonElement el) {
        if (el == null) return new float[3];
        if (el.isJsonObject() && el.getAsJsonObject().has("vector")) {
            el = el.getAsJsonObject().get("vector");
        }
        if (el.isJsonArray()) {
            JsonArray a = el.getAsJsonArray();
            float[] v = new float[3];
            for (int i = 0; i < 3 && i < a.size(); i++) {
                v[i] = a.get(i).isJsonPrimitive() && a.get(i).getAsJsonPrimitive().isNumber()
                        ? a.get(i).getAsFloat() : 0f;
            }
            return v;
        }
        if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isNumber()) {
            float x = el.getAsFloat();
            return new float[]{x, x, x};
        }
        return new float[3];
    }
}
