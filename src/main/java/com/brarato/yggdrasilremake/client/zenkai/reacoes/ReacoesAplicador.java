/*
 * Layers hit-reaction poses onto a GeckoLib model's bones while its animation is processed.
 * aplicar gives a FinalizacoesClient layer priority and otherwise reads the entity's ReacoesClient
 * state. It resolves seven bone slots through alias lists, snapshots them once per entity into
 * ESCRITOS, then blends sampled clip rotation and position into them and adds decaying wobble for
 * light hits. desfazer restores and removes an entity's snapshot; it must run before that entity's
 * next aplicar, because guardar skips saving while a snapshot exists. limpar drops every snapshot
 * without restoring any bone.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.brarato.yggdrasilremake.client.zenkai.finalizacoes.FinalizacoesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.state.BoneSnapshot;

public final class ReacoesAplicador {

    private ReacoesAplicador() {
    }


    /**
     * Canonical slot names, also used as the keys for tracks in a clip's rotation and position
     * maps; the index order matches APELIDOS and the index constants below.
     */
    private static final String[] OSSOS = {"root", "waist", "head", "right_arm", "left_arm", "right_leg", "left_leg"};

    /**
     * Alternatives osso tries in order, so the waist slot falls back to chest, then waist2; the
     * first name the processor resolves wins.
     */
    private static final String[][] APELIDOS = {
            {"root"},
            {"waist", "chest", "waist2"},
            {"head"},
            {"right_arm"},
            {"left_arm"},
            {"right_leg"},
            {"left_leg"}
    };

    /**
     * Slot indices; the legs (5 and 6) have no constant because only clip sampling touches them.
     */
    private static final int ROOT = 0;
    private static final int WAIST = 1;
    private static final int HEAD = 2;
    private static final int BRACO_D = 3;
    private static final int BRACO_E = 4;


    /**
     * Bone values and the three dirty flags before any write, so desfazer can put both back; scale
     * values are not recorded, only the scale flag.
     */
    private record Antes(CoreGeoBone o, float rx, float ry, float rz, float px, float py, float pz,
                         boolean marcaPos, boolean marcaRot, boolean marcaEsc) {
    }

    /**
     * Entity id to its snapshot; an entry means the bones were written and not yet restored by
     * desfazer.
     */
    private static final Map<Integer, List<Antes>> ESCRITOS = new HashMap<>();

    // Saves the bones' state once per entity so desfazer can restore it later
    private static void guardar(int id, CoreGeoBone[] b) {
        List<Antes> l = ESCRITOS.get(id);
        // An existing entry is kept, so a second aplicar before desfazer cannot replace the
        // original values with already-modified ones.
        if (l != null) {
            return;
        }
        l = new ArrayList<>(b.length);
        for (CoreGeoBone o : b) {
            // Unresolved slots are skipped, so the list can be shorter than the array.
            if (o != null) {
                l.add(new Antes(o, o.getRotX(), o.getRotY(), o.getRotZ(), o.getPosX(), o.getPosY(),
                        o.getPosZ(), o.hasPositionChanged(), o.hasRotationChanged(), o.hasScaleChanged()));
            }
        }
        ESCRITOS.put(id, l);
    }

    public static void desfazer(int id) {
        if (ESCRITOS.isEmpty()) {
            return;
        }
        List<Antes> l = ESCRITOS.remove(id);
        if (l == null) {
            return;
        }
        for (Antes a : l) {
            a.o.setRotX(a.rx);
            a.o.setRotY(a.ry);
            a.o.setRotZ(a.rz);
            a.o.setPosX(a.px);
            a.o.setPosY(a.py);
            a.o.setPosZ(a.pz);
            // All dirty flags are cleared and then only those set at snapshot time are re-marked,
            // so the restored flags match the snapshot whatever the setters above marked.
            a.o.resetStateChanges();
            if (a.marcaPos) {
                a.o.markPositionAsChanged();
            }
            if (a.marcaRot) {
                a.o.markRotationAsChanged();
            }
            if (a.marcaEsc) {
                a.o.markScaleAsChanged();
            }
        }
    }

    public static void limpar() {
        ESCRITOS.clear();
    }


    /**
     * A finisher layer takes priority over reaction state; the two are never mixed in one call.
     */
    public static void aplicar(LivingEntity e, AnimationProcessor<?> proc) {
        if (e == null || proc == null) {
            return;
        }
        Minecraft mc0 = Minecraft.m_91087_();
        // The local player's own model is left alone in first person
        if (e == mc0.f_91074_ && mc0.f_91066_.m_92176_().m_90612_() && mc0.m_91288_() == mc0.f_91074_) {
            return;
        }
        FinalizacoesClient.Camada fc = FinalizacoesClient.camada(e.m_19879_());
        if (fc != null) {
            aplicarFinalizacao(e, proc, fc);
            return;
        }
        ReacoesClient.Estado st = ReacoesClient.estado(e.m_19879_());
        if (st == null) {
            return;
        }
        try {
            // Same clock as st.inicio and the light-hit timestamps, all from ReacoesClient.
            float t = ReacoesClient.agora();
            CoreGeoBone[] b = new CoreGeoBone[OSSOS.length];
            for (int i = 0; i < OSSOS.length; i++) {
                b[i] = osso(proc, APELIDOS[i]);
            }
            // A model counts as humanoid only when waist, head and both arms resolve; root and
            // legs are optional.
            boolean gente = b[WAIST] != null && b[HEAD] != null
                    && b[BRACO_D] != null && b[BRACO_E] != null;
            // The snapshot is taken before any write, even if nothing ends up applied.
            guardar(e.m_19879_(), b);
            float escala = escala(b[HEAD]);

            if (st.clipe != null) {
                // Fade weight from ReacoesClient.peso; at 0 the clip is skipped entirely.
                float w = ReacoesClient.peso(st, t);
                ReacoesClipes.Clipe c = ReacoesClipes.get(st.clipe);
                if (c != null && w > 0f) {
                    // Elapsed time is multiplied by the playback speed before c.tempo maps it to
                    // clip time, e.g. 0.5 s elapsed at speed 2 asks for clip time 1.0.
                    float tc = c.tempo((t - st.inicio) * st.velocidade);
                    if (gente) {
                        for (int i = 0; i < OSSOS.length; i++) {
                            if (b[i] != null) {
                                aplicarOsso(b[i],
                                        ReacoesClipes.amostrar(c.rotacao().get(OSSOS[i]), tc),
                                        ReacoesClipes.amostrar(c.posicao().get(OSSOS[i]), tc),
                                        w, escala);
                            }
                        }
                    } else if (b[ROOT] != null) {
                        // Non-humanoid models only get a short tilt of the root bone
                        float k = (float) Math.max(0, 1 - (t - st.inicio) / 0.4) * w;
                        // k falls linearly from w to 0 over 0.4 s; at 0.1 s with w = 1 it is 0.75,
                        // giving a 9 degree root tilt.
                        somar(b[ROOT], -12f * k, 0, 0);
                    }
                }
            }

            // Light hits: damped oscillation on head, waist and arms
            for (float[] l : st.leves) {
                // Each light hit acts for 0.35 s after its timestamp.
                float dt = t - l[0];
                if (dt < 0 || dt > 0.35f) {
                    continue;
                }
                // Damped cosine: 1 at dt = 0 and about 0.301 * -0.857 ≈ -0.26 at 0.1 s, so the
                // pose swings back past rest before fading.
                float k = (float) (Math.exp(-dt * 12) * Math.cos(dt * 26));
                // Side is ±1 and mirrors the yaw and roll terms.
                float lado = l[1];
                // These offsets add on top of whatever the clip wrote; somar ignores unresolved
                // bones, so non-humanoids still move the parts they have.
                somar(b[HEAD], -16f * k, 10f * lado * k, 4f * lado * k);
                somar(b[WAIST], -7f * k, 6f * lado * k, 0);
                somar(b[BRACO_D], -10f * k, 0, 8f * k);
                somar(b[BRACO_E], -10f * k, 0, -8f * k);
                if (!gente) {
                    somar(b[ROOT], -6f * k, 0, 0);
                }
            }
        } catch (Throwable ignorado) {
        }
    }

    /**
     * Only humanoid models are written; the base clip then the main clip are applied at full
     * weight, so the main clip's tracks override the base ones on bones both define.
     */
    private static void aplicarFinalizacao(LivingEntity e, AnimationProcessor<?> proc,
                                           FinalizacoesClient.Camada fc) {
        try {
            CoreGeoBone[] b = new CoreGeoBone[OSSOS.length];
            for (int i = 0; i < OSSOS.length; i++) {
                b[i] = osso(proc, APELIDOS[i]);
            }
            boolean gente = b[WAIST] != null && b[HEAD] != null
                    && b[BRACO_D] != null && b[BRACO_E] != null;
            // Returning before guardar means nothing is snapshotted for non-humanoids.
            if (!gente) {
                return;
            }
            guardar(e.m_19879_(), b);
            float escala = escala(b[HEAD]);
            for (String nome : new String[]{fc.base(), fc.clipe()}) {
                if (nome == null) {
                    continue;
                }
                ReacoesClipes.Clipe c = ReacoesClipes.get(nome);
                if (c == null) {
                    continue;
                }
                // The main clip wraps through tempo when repete is set, otherwise it is clamped to
                // [0, duracao]; e.g. tempo 2.5 on a 2 s clip holds its last frame. If base and
                // clipe share a name, both passes use the main-clip timing.
                float tc = nome.equals(fc.clipe())
                        ? (fc.repete() ? c.tempo(fc.tempo())
                        : Math.max(0, Math.min(c.duracao(), fc.tempo())))
                        : c.tempo(fc.baseTempo());
                for (int i = 0; i < OSSOS.length; i++) {
                    if (b[i] != null) {
                        aplicarOsso(b[i],
                                ReacoesClipes.amostrar(c.rotacao().get(OSSOS[i]), tc),
                                ReacoesClipes.amostrar(c.posicao().get(OSSOS[i]), tc),
                                1f, escala);
                    }
                }
            }
        } catch (Throwable ignorado) {
        }
    }

    private static CoreGeoBone osso(AnimationProcessor<?> proc, String[] nomes) {
        for (String n : nomes) {
            CoreGeoBone o = proc.getBone(n);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    // Scales clip offsets by the model's head height relative to a standard player model
    private static float escala(CoreGeoBone cabeca) {
        if (cabeca == null) {
            return 1f;
        }
        // A head pivot at 24 gives 24 * 1.3333334 / 32 = 1.0; the result is clamped to [0.4, 6].
        return Math.max(0.4f, Math.min(6f, (cabeca.getPivotY() * 1.3333334f) / 32f));
    }

    /**
     * Targets are the initial snapshot plus clip values (degrees, with X and Y negated; positions
     * times escala), and each value moves fraction w toward its target; a null track leaves that
     * channel untouched.
     */
    private static void aplicarOsso(CoreGeoBone o, float[] rot, float[] pos, float w, float escala) {
        BoneSnapshot ini = o.getInitialSnapshot();
        if (rot != null) {
            float rx = ini.getRotX() + (float) Math.toRadians(-rot[0]);
            float ry = ini.getRotY() + (float) Math.toRadians(-rot[1]);
            float rz = ini.getRotZ() + (float) Math.toRadians(rot[2]);
            // curto keeps the blend on the short arc: current 170°, target -170°, w = 0.5 moves
            // 10° to 180° rather than back through 0.
            o.setRotX(o.getRotX() + curto(rx, o.getRotX()) * w);
            o.setRotY(o.getRotY() + curto(ry, o.getRotY()) * w);
            o.setRotZ(o.getRotZ() + curto(rz, o.getRotZ()) * w);
        }
        if (pos != null) {
            float px = ini.getOffsetX() + pos[0] * escala;
            float py = ini.getOffsetY() + pos[1] * escala;
            float pz = ini.getOffsetZ() + pos[2] * escala;
            o.setPosX(o.getPosX() + (px - o.getPosX()) * w);
            o.setPosY(o.getPosY() + (py - o.getPosY()) * w);
            o.setPosZ(o.getPosZ() + (pz - o.getPosZ()) * w);
        }
    }

    // Shortest signed angular difference in radians
    static float curto(float alvo, float atual) {
        // IEEEremainder gives a result in [-π, π].
        return (float) Math.IEEEremainder(alvo - atual, Math.PI * 2);
    }

    /**
     * Adds degree offsets with the same sign convention as clip rotation, X and Y negated.
     */
    private static void somar(CoreGeoBone o, float gx, float gy, float gz) {
        if (o == null) {
            return;
        }
        o.setRotX(o.getRotX() + (float) Math.toRadians(-gx));
        o.setRotY(o.getRotY() + (float) Math.toRadians(-gy));
        o.setRotZ(o.getRotZ() + (float) Math.toRadians(gz));
    }
}
