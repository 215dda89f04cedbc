/*
 * Renders the dragon effect of a finisher script: it picks the "dragao" vfx entry active at time w
 * and turns its "caminho" offsets, taken from a resolved anchor, into timed world points. The head
 * position comes from Catmull-Rom interpolation over those points, and its heading comes from a
 * central difference in time. The body walks backwards along the same curve to lay out one joint
 * per bone at fixed arc-length spacing. Each bone's direction is then expressed in the frame
 * accumulated from the bones before it, giving per-bone angles plus a sine wave. Callers get a
 * Cabeca from cabeca(s, w) first, then pass it to gomos(s, c, w), which reuses its vfx entry.
 */
package com.brarato.yggdrasilremake.client.zenkai.finalizacoes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.common.zenkai.finalizacoes.FinRoteiro;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3d;
import org.joml.Vector3d;

/**
 * Geometria do dragao: a CABECA segue o caminho do roteiro; o CORPO e construido gomo a gomo
 * ao longo do rastro deixado pela cabeca.
 */
final class FinalizacoesDragao {
    private FinalizacoesDragao() {}

    /** Ossos do corpo, da cabeca ate a cauda. */
    static final String[] GOMOS = { "bone41", "bone2", "bone3", "bone4", "bone5", "bone6", "bone7",
            "bone8", "bone9", "bone10", "bone11", "bone12", "bone13", "bone14", "bone15", "bone16" };
    /** Passo do rastro por gomo, em pixels do modelo (antes da escala). */
    static final double GOMO_PX = 14.25;
    /** Tamanho padrao do dragao (multiplicador). */
    static final double ESCALA = 3.2;

    record Cabeca(Vec3 pos, float yaw, float pitch, float alfa, JsonObject v) {}

    /** VFX do dragao ativo no instante {@code w} (ou null). */
    static JsonObject vfx(FinalizacoesClient.Sessao s, double w) {
        for (JsonElement el : s.r.vfx) {
            JsonObject o = el.getAsJsonObject();
            if ("dragao".equals(FinRoteiro.str(o, "tipo", ""))
                    && w >= FinRoteiro.num(o, "t0", 0) && w < FinRoteiro.num(o, "t1", 0)) return o;
        }
        return null;
    }

    /**
     * Positions and times are filled in parallel, so index i of the result pairs with index i of
     * tempos. The anchor "em" is resolved once at the vfx's t0, and each "p" triple is an offset
     * applied to it through s.q.desloca.
     */
    private static List<Vec3> pontos(FinalizacoesClient.Sessao s, JsonObject v, List<Double> tempos) {
        Vec3 c = FinalizacoesAncoras.resolver(s, v, "em", FinRoteiro.num(v, "t0", 0), 0f);
        List<Vec3> out = new ArrayList<>();
        for (JsonElement el : v.getAsJsonArray("caminho")) {
            JsonObject q = el.getAsJsonObject();
            JsonArray p = q.getAsJsonArray("p");
            out.add(s.q.desloca(c, p.get(0).getAsDouble(), p.get(1).getAsDouble(), p.get(2).getAsDouble()));
            tempos.add(FinRoteiro.num(q, "t", 0));
        }
        return out;
    }

    /**
     * Returns null when no dragon is active, the entry has no path, or it has fewer than two
     * points, because ponto reads indices 0 and 1 unconditionally.
     */
    static Cabeca cabeca(FinalizacoesClient.Sessao s, double w) {
        JsonObject v = vfx(s, w);
        if (v == null || !v.has("caminho")) return null;
        List<Double> ts = new ArrayList<>();
        List<Vec3> ps = pontos(s, v, ts);
        if (ps.size() < 2) return null;
        Vec3 pos = ponto(ps, ts, w);
        // Heading is the displacement between w+0.020 and w-0.020, which avoids favouring either
        // side of a control point.
        Vec3 d = ponto(ps, ts, w + 0.020).m_82546_(ponto(ps, ts, w - 0.020));
        float[] yp = orientacao(d);
        double t0 = FinRoteiro.num(v, "t0", 0), t1 = FinRoteiro.num(v, "t1", 0);
        // Fades in over 0.30 after t0 and out over 0.15 before t1, clamped to [0,1]; e.g. t0=0,
        // t1=2: w=0.15 gives 0.5 and w=1.95 gives about 0.33.
        float alfa = (float) Math.max(0, Math.min(1, Math.min((w - t0) / 0.30, (t1 - w) / 0.15)));
        return new Cabeca(pos, yp[0], yp[1], alfa, v);
    }

    /** Arco por gomo {pitch,roll,yaw} (graus), com a onda lida do vfx. */
    static double[][] gomos(FinalizacoesClient.Sessao s, Cabeca c, double w) {
        JsonObject v = c.v();
        List<Double> ts = new ArrayList<>();
        List<Vec3> ps = pontos(s, v, ts);
        // These defaults apply when "onda" is absent or not an array; when present it must hold at
        // least four numbers in the order lateral, vertical, speed, per-bone delay.
        double lado = 6.0, vert = 4.0, vel = 5.5, atraso = 0.5;
        if (v.has("onda") && v.get("onda").isJsonArray()) {
            JsonArray o = v.getAsJsonArray("onda");
            lado = o.get(0).getAsDouble(); vert = o.get(1).getAsDouble();
            vel = o.get(2).getAsDouble(); atraso = o.get(3).getAsDouble();
        }
        return gomos(ps, ts, w, FinRoteiro.num(v, "escala", ESCALA), lado, vert, vel, atraso);
    }

    /**
     * Corpo do dragao em {pitch,roll,yaw} (graus) por gomo: cada gomo aponta para o ponto
     * seguinte do rastro, relativo a rotacao acumulada dos gomos anteriores, mais uma onda
     * lateral e vertical.
     */
    static double[][] gomos(List<Vec3> ps, List<Double> ts, double w, double escala,
                            double lado, double vert, double vel, double atraso) {
        // Joint spacing in world units; with the default scale, 14.25 * 3.2 / 16 = 2.85.
        double passo = GOMO_PX * escala / 16.0;
        List<Vec3> tr = rastro(ps, ts, w, passo, GOMOS.length); // cabeca + N origens
        Vec3 frente = ponto(ps, ts, w + 0.020).m_82546_(ponto(ps, ts, w - 0.020));
        // When the path is momentarily stationary, the difference is near zero, so the heading
        // falls back to the vector from the first trail joint to the head.
        if (frente.m_82556_() < 1e-12) frente = tr.get(0).m_82546_(tr.get(1));
        float[] yp = orientacao(frente);
        // Rotacao de entrada do modelo: 180 graus em Y.
        Matrix3d rEnt = ry(180);
        // r starts as the model frame aligned with the head's heading, undoing yaw and pitch and
        // then tilting -90 degrees about X.
        Matrix3d r = rotZYX(-yp[1], -yp[0], 0).mul(rotZYX(-90, 0, 0)); // corpo alinha a frente
        double[][] out = new double[GOMOS.length][];
        for (int k = 0; k < GOMOS.length; k++) {
            // dm points from joint k toward joint k+1, i.e. toward the tail; a zero-length segment
            // falls back to the reverse of the heading.
            Vec3 dm = tr.get(k + 1).m_82546_(tr.get(k));
            double n = dm.m_82553_();
            dm = (n > 1e-9) ? dm.m_82490_(1 / n) : frente.m_82541_().m_82490_(-1);
            // direcao -> frame do modelo: R_ent^T (mundo) -> R^T (alinhado).
            Vector3d dMod = new Matrix3d(rEnt).transpose()
                    .transform(new Vector3d(dm.f_82479_, dm.f_82480_, dm.f_82481_));
            Vector3d dLoc = new Matrix3d(r).transpose().transform(dMod);
            // In the local frame, a bone at rest points along -y: direction (0,-1,0) gives a=0 and
            // cc=0, with a tracking the -z component and cc the x component.
            double a = Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, -dLoc.z)))); // sobe/desce
            double cc = Math.toDegrees(Math.atan2(dLoc.x, -dLoc.y));                   // lados
            // The head bone (k=0) gets no wave, k=1 gets a third, k=2 two thirds, and from k=3 the
            // full amplitude.
            double cresce = Math.min(1.0, k / 3.0); // onda cresce nos primeiros gomos
            a += vert * Math.sin(vel * w - atraso * k + 1.3) * cresce; // onda vertical
            cc += lado * Math.sin(vel * w - atraso * k) * cresce;       // onda lateral
            out[k] = new double[] { a, 0, cc };
            // JOML's mul changes r in place, so each next bone's angles are measured relative to
            // its parent's accumulated rotation; roll is always 0.
            r.mul(rotZYX(a, 0, cc));
        }
        return out;
    }

    /** Posicao no roteiro para o tempo {@code tt} (Catmull-Rom). */
    static Vec3 ponto(List<Vec3> p, List<Double> t, double tt) {
        int n = p.size();
        // Before the first time, and likewise after the last, the position is extrapolated
        // linearly with the velocity of the end segment, so walking back past the start keeps
        // producing points.
        if (tt <= t.get(0)) {
            Vec3 v = p.get(1).m_82546_(p.get(0)).m_82490_(1 / Math.max(1e-6, t.get(1) - t.get(0)));
            return p.get(0).m_82549_(v.m_82490_(tt - t.get(0)));
        }
        if (tt >= t.get(n - 1)) {
            Vec3 v = p.get(n - 1).m_82546_(p.get(n - 2))
                    .m_82490_(1 / Math.max(1e-6, t.get(n - 1) - t.get(n - 2)));
            return p.get(n - 1).m_82549_(v.m_82490_(tt - t.get(n - 1)));
        }
        int i = 0;
        while (i < n - 2 && tt >= t.get(i + 1)) i++;
        double k = (tt - t.get(i)) / Math.max(1e-6, t.get(i + 1) - t.get(i));
        // Missing neighbours at the ends are mirrored (2*p0 - p1) so the end segments still have
        // four control points.
        Vec3 p0 = i > 0 ? p.get(i - 1) : p.get(0).m_82490_(2).m_82546_(p.get(1));
        Vec3 p3 = i + 2 < n ? p.get(i + 2) : p.get(n - 1).m_82490_(2).m_82546_(p.get(n - 2));
        Vec3 p1 = p.get(i), p2 = p.get(i + 1);
        double k2 = k * k, k3 = k2 * k;
        // Uniform Catmull-Rom in polynomial form; k=0 yields p1 and k=1 yields p2, since the p0,
        // p1 and p3 coefficients sum to zero there.
        return p1.m_82490_(2).m_82549_(p2.m_82546_(p0).m_82490_(k))
                .m_82549_(p0.m_82490_(2).m_82546_(p1.m_82490_(5)).m_82549_(p2.m_82490_(4)).m_82546_(p3).m_82490_(k2))
                .m_82549_(p0.m_82490_(-1).m_82549_(p1.m_82490_(3)).m_82546_(p2.m_82490_(3)).m_82549_(p3).m_82490_(k3))
                .m_82490_(0.5);
    }

    /** A cada {@code passo} blocos do ARCO do roteiro, ate {@code n} origens. */
    static List<Vec3> rastro(List<Vec3> p, List<Double> t, double tt, double passo, int n) {
        List<Vec3> out = new ArrayList<>(n + 1);
        Vec3 ult = ponto(p, t, tt);
        out.add(ult);
        double acum = 0, dt = 0.010;
        double cur = tt;
        int guarda = 0;
        while (out.size() <= n && guarda < 20000) {
            guarda++;
            cur -= dt;
            Vec3 q = ponto(p, t, cur);
            double d = q.m_82554_(ult);
            if (acum + d >= passo) {
                double f = (passo - acum) / Math.max(1e-9, d);
                Vec3 m = ult.m_82549_(q.m_82546_(ult).m_82490_(f));
                out.add(m);
                acum = 0;
                ult = m;
                cur += dt * (1 - f);
            } else {
                acum += d;
                ult = q;
            }
        }
        // If no joint was placed, one is put passo away in the direction travelled; any remaining
        // joints repeat the last segment so the list always has n+1 entries.
        if (out.size() == 1)
            out.add(out.get(0).m_82549_(ult.m_82546_(out.get(0)).m_82541_().m_82490_(passo)));
        while (out.size() <= n)
            out.add(out.get(out.size() - 1).m_82549_(out.get(out.size() - 1).m_82546_(out.get(out.size() - 2))));
        return out;
    }

    /** {yaw,pitch} para uma direcao (padrao Minecraft). */
    static float[] orientacao(Vec3 d) {
        // Direction +z gives yaw 0 and +x gives -90; pitch is negative when the direction rises,
        // so (0,1,0) gives -90.
        double hz = Math.hypot(d.f_82479_, d.f_82481_);
        return new float[] { (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)),
                (float) -Math.toDegrees(Math.atan2(d.f_82480_, hz)) };
    }

    /**
     * Rotation about Y by the given degrees; 180 makes the X and Z axes reverse.
     */
    static Matrix3d ry(double graus) {
        double a = Math.toRadians(graus), c = Math.cos(a), s = Math.sin(a);
        return new Matrix3d(c, 0, -s, 0, 1, 0, s, 0, c);
    }

    /**
     * Angles in degrees; the product is Z*Y*X, so X is applied to a vector first.
     */
    static Matrix3d rotZYX(double x, double y, double z) {
        double rx = Math.toRadians(x), ryy = Math.toRadians(y), rz = Math.toRadians(z);
        double cx = Math.cos(rx), sx = Math.sin(rx), cy = Math.cos(ryy), sy = Math.sin(ryy),
                cz = Math.cos(rz), sz = Math.sin(rz);
        Matrix3d mx = new Matrix3d(1, 0, 0, 0, cx, sx, 0, -sx, cx);
        Matrix3d my = new Matrix3d(cy, 0, -sy, 0, 1, 0, sy, 0, cy);
        Matrix3d mz = new Matrix3d(cz, sz, 0, -sz, cz, 0, 0, 0, 1);
        return mz.mul(my).mul(mx);
    }
}
