/*
 * Draws the visual effects of the SSJ4 GT transformation cinematic for one render-stage event,
 * picking each effect from the scene time and the version number (10, 11 or 12). desenhar is the
 * entry point: it gets the origin, the scene time, a scale factor and the troca moment, then
 * derives an actor height and radius. It fills three buffers in turn, SOLIDO, VEU and LUZ, and
 * re-fetches the vertex consumer each time it switches. The private helpers build geometry
 * relative to the origin and pass it to TransformCinemaSuperformsVfx's quad, vert, brilho and
 * similar primitives. They use `lente`, the camera position in that same frame, to turn billboards
 * toward the camera and to weight alpha through rente.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Efeitos visuais do cinemático SSJ4 GT: lua, pedras, poeira, rachaduras, chamas, pilar, casulo,
 * olhos, ondas de rugido e o choque final.
 */
final class TransformCinemaSsj4GtVfx {

    /**
     * Only static drawing code lives here, so the constructor is private and no instances are
     * created.
     */
    private TransformCinemaSsj4GtVfx() {
    }

    /**
     * RGB triples in the 0–255 range, read by index by quadAlfa, estrela and the brilho calls:
     * OURO for the gold layers and LARANJA for the outer flame colour.
     */
    private static final int[] OURO = {255, 200, 80};
    private static final int[] LARANJA = {255, 130, 40};
    /** Raio do disco da lua (blocos). */
    private static final double RAIO_LUA = 7.0;

    /**
     * Returns without drawing when there is no origin. Every timed effect below compares t against
     * fixed seconds or against troca, so changing a timing constant moves that effect alone.
     */
    static void desenhar(RenderLevelStageEvent evento, int versao) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        float s = TransformCinemaArcosActor.escalaVisual(t);
        float troca = TransformCinemaSuperforms.troca();
        // Version 10 is the only one that uses the SSJ4_CRESCE growth marks (jumps, dust, cracks,
        // leaking light and red eyes).
        boolean base = versao == 10;
        // Versions 11 and 12 use the giant size from the start until troca. Version 10 uses it
        // only between 3.34 s and troca.
        boolean gigante = t < troca && (!base || t >= 3.34f);
        // The height and radius are pixel sizes divided by 16 and multiplied by s. With s = 1, the
        // giant form is 114/16 = 7.125 high and 26/16 = 1.625 wide, and the normal form is 2.0
        // high and 0.4375 wide.
        double alt = (gigante ? 114 : 32) * s / 16.0;
        double raio = (gigante ? 26 : 7) * s / 16.0;
        Vec3[] pts = pontos(versao, t, s);                 // [olhoD, olhoE, peito, boca]
        Vec3 olhoD = pts[0];
        Vec3 olhoE = pts[1];
        Vec3 peito = pts[2];
        Vec3 boca = pts[3];
        // Point at half the actor height, used as the centre of the giant cocoon and of the
        // landing burst.
        Vec3 meioDoCorpo = TransformCinemaSuperformsVfx.ator(0, alt * 0.5, 0);

        PoseStack pose = evento.getPoseStack();
        Vec3 camera = evento.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // The pose change made here is undone in the finally block, so an exception while drawing
        // does not leave the stack unbalanced.
        pose.m_85836_();
        try {
            // The offset from the camera to the origin is applied to the pose, so every helper can
            // build vertices relative to the origin.
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f matriz = pose.m_85850_().m_252922_();
            // The camera position in the origin's frame. The helpers use it to face billboards
            // toward the camera and to fade geometry that comes too close to it.
            Vec3 lente = camera.m_82546_(origem);
            // Each of the three passes fetches a consumer for one render type, fills it, then
            // hands that type back to the buffer source before `vc` is reassigned.
            VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
            luaSolida(vc, matriz, lente);
            // The rocks are drawn from 5.85 s, but they only start rising at 6.45 s. Until then,
            // pedras keeps them near the ground with only a small bob.
            if (t >= 5.85f) {
                // Pedras sobem a partir de 6.45 s e são sopradas para fora em 12.79 s.
                pedras(vc, matriz, lente, t, 6.45f, 12.79f, gigante ? 1.6 : 1.0, gigante ? 3.2 : 1.4);
            }
            if (base) {
                // Um salto por marco de crescimento, até a troca.
                for (float b : TransformCinemaSuperformsPlanos.SSJ4_CRESCE) {
                    // A jump lasts 0.9 s after each growth mark and is cut off at troca even if
                    // that window is still open. Its size is at least 1, or s × 2.2.
                    if (t >= b && t < b + 0.9f && t < troca) {
                        TransformCinemaSuperformsVfx.saltos(vc, matriz, t - b, b, (float) Math.max(1.0, s * 2.2));
                    }
                }
            }
            buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);

            // From here on, the dust, cracks and vapor go to the VEU type.
            vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
            // Poeira em 6.95 s e em 12.79 s, desenhada antes das rachaduras.
            if (t >= 6.95f && t < 7.95f) {
                // The dust scale is 1.2 for the normal size and 1.92 for the giant one.
                TransformCinemaSuperformsVfx.poeira(vc, matriz, lente, t - 6.95f, (float) (1.2 * (gigante ? 1.6 : 1.0)));
            }
            if (t >= 12.79f && t < 13.79f) {
                TransformCinemaSuperformsVfx.poeira(vc, matriz, lente, t - 12.79f, 1.6f);
            }
            if (versao == 11) { // poeira nos pulsos de 3.34 s e 4.06 s
                for (float b : new float[]{3.34f, 4.06f}) {
                    if (t >= b && t < b + 1.0f) {
                        TransformCinemaSuperformsVfx.poeira(vc, matriz, lente, t - b, 0.9f);
                    }
                }
            }
            if (base) { // poeira a cada marco de crescimento
                for (float b : TransformCinemaSuperformsPlanos.SSJ4_CRESCE) {
                    if (t >= b && t < b + 1.0f) {
                        TransformCinemaSuperformsVfx.poeira(vc, matriz, lente, t - b, (float) Math.max(0.9, s * 1.8));
                    }
                }
            }
            // Rachaduras do corpo: abrem a cada marco de crescimento (versão base) e a partir de 6.95 s.
            float abreBase = 0;
            float brilhoBase = 0;
            // Cracks open in steps for version 10: n counts the growth marks already passed.
            if (base && t >= 3.34f) {
                int n = 0;
                for (float b : TransformCinemaSuperformsPlanos.SSJ4_CRESCE) {
                    if (t >= b) {
                        n++;
                    }
                }
                // Example: two marks passed and passo(t) = 0 give 0.36. Four marks would give
                // 0.72, which the cap lowers to 0.7.
                abreBase = Math.min(0.7f, 0.18f * n + 0.1f * TransformCinemaSuperforms.passo(t));
                for (float b : TransformCinemaSuperformsPlanos.SSJ4_CRESCE) {
                    // The glow is the strongest of the soco pulses started at each mark, scaled by
                    // 0.6.
                    brilhoBase = Math.max(brilhoBase, 0.6f * TransformCinemaSuperforms.soco(t, b, 0.6f));
                }
            }
            // The cracks are drawn if either the base steps or the 6.95 s opening has started, and
            // `abre` takes whichever is larger.
            if (t >= 6.95f || abreBase > 0) {
                // Example: at t = 7.1 the ramp is 0.15 / 0.3 = 0.5, times 0.7, which gives 0.35.
                // The ramp reaches its 0.7 limit at 7.25 s, and the full 1.0 only from 12.79 s.
                float abre = Math.max(abreBase, t >= 6.95f ? Math.min(1.0f, (t - 6.95f) / 0.3f)
                        * (t < 12.79f ? 0.7f : 1.0f) : 0);
                // The final glow is the largest of four sources: the 6.95 s pulse, the passo step,
                // the 12.79 s pulse and the base glow.
                float brilho = Math.max(Math.max(TransformCinemaSuperforms.soco(t, 6.95f, 1.4f),
                        0.6f * TransformCinemaSuperforms.passo(t)),
                        Math.max(TransformCinemaSuperforms.soco(t, 12.79f, 1.5f), brilhoBase));
                TransformCinemaSuperformsVfx.rachaduras(vc, matriz, abre, brilho, versao, gigante ? 1.6f : 1.0f);
            }

            // The vapor weight comes from janela over the span troca to troca + 1.4 s. Vapor is
            // drawn only while it is positive.
            float vapor = TransformCinemaSuperformsVfx.janela(t, troca, troca + 1.4f, 0.1f, 0.9f);
            if (vapor > 0) {
                vapor(vc, matriz, lente, t, s, vapor);
            }
            buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

            // From here on, all additive light effects go to the LUZ type.
            vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
            luaHalo(vc, matriz, lente);
            // Version 12 alone has a low flame (0.22) in the first part, which janela reduces over
            // 2.8–6.05 s.
            float fogo = (versao == 12)
                    ? 0.22f * (1.0f - TransformCinemaSuperformsVfx.janela(t, 2.8f, 6.0499997f, 0.4f, 0.6f)) : 0f;
            if (t >= 5.85f) {
                // Example: at t = 6.4 the flame is 0.2 + 0.15 × 0.55 ≈ 0.28. At 6.95 it jumps to
                // 0.35, then rises smoothly to 1.0 by 7.25. The larger of this and the earlier
                // value is kept.
                fogo = Math.max(fogo, t >= 6.95f
                        ? (0.35f + 0.65f * suave((t - 6.95f) / 0.3f)) : (0.2f + 0.15f * (t - 5.85f)));
            }
            if (t >= troca) {              // depois da troca as chamas decaem, com um pico em 12.79 s
                // This assignment replaces the earlier value instead of taking the maximum. Half a
                // second after troca the flame is 0.4, plus the 12.79 s peak.
                fogo = Math.max(0.0f, 0.8f * (1.0f - (t - troca) / 1.0f))
                        + 0.6f * TransformCinemaSuperforms.soco(t, 12.79f, 0.7f);
            }
            if (fogo > 0) {
                // The flame ring has a radius of at least 0.45 and rises 1.2 × alt before troca
                // and 1.4 × alt after. It uses 34 tongues for the giant form and 26 otherwise,
                // with seed 0.
                chamas(vc, matriz, lente, t, Math.max(raio * 1.25, 0.45), alt * (t < troca ? 1.2 : 1.4),
                        fogo, gigante ? 34 : 26, 0, LARANJA, OURO);
            }
            if (t >= 8.85f && t < troca) {
                float f = TransformCinemaSuperformsVfx.janela(t, 8.85f, troca + 0.02f, 0.25f, 0.02f);
                // The pillar force follows janela, then drops to 40% between 10.41 and 11.01 s as
                // the cocoon takes over.
                pilar(vc, matriz, lente, t, raio * 1.45, gigante ? 16.0 : 9.0, f * (1.0f - 0.6f * suave((t - 10.41f) / 0.6f)));
            }
            if (t >= 10.11f && t < troca + 0.25f) { // casulo: surge perto de 10.11 s e some 0.25 s após a troca
                // The argument (t − 10.11) / 0.5 makes the cocoon grow smoothly from 10.11 to
                // 10.61 s. After troca it fades linearly: 0.1 s later the factor is 0.6.
                float f = suave((t - 10.41f + 0.3f) / 0.5f) * (t < troca ? 1.0f : 1.0f - (t - troca) / 0.25f);
                // The giant form puts the cocoon at mid-body, the normal form at the chest.
                casulo(vc, matriz, lente, t, gigante ? meioDoCorpo : peito, gigante ? 1.1 : 0.9, f,
                        TransformCinemaSuperforms.coracao(t));
            }
            // Luz vazando do corpo até 6.95 s (só nas versões 10 e 11).
            float vaza = versao == 11 ? 3.86f : (base ? 5.0f : -1f);
            if (vaza >= 0 && t >= vaza && t < 6.95f) {
                // The force ramps smoothly from 0 to 1 across the span from `vaza` to 6.95 s, so
                // more points light up as it grows.
                luzVazando(vc, matriz, lente, t, alt, raio, suave((t - vaza) / (6.95f - vaza)));
            }
            if (base && t >= 3.24f && t < 4.14f) {
                // The window starts 0.1 s before the 3.34 s mark, matching the negative lead-in
                // that estouro accepts.
                estouro(vc, matriz, lente, t - 3.34f, peito, 1.4, 255, 70, 50);
            }
            if (versao != 12 && t >= 6.85f && t < 7.85f) { // estouro da queda em 6.95 s
                // This burst is sized by the body height (0.7 × alt) and centred mid-body.
                estouro(vc, matriz, lente, t - 6.95f, meioDoCorpo, alt * 0.7, 255, 205, 90);
            }
            // Brasas subindo: mais densas entre 5.85 s e dois segundos após a troca.
            float brasa = t < 5.85f ? 0.3f : (t < troca + 2.0f ? 0.8f : 0.3f);
            brasas(vc, matriz, lente, t, Math.max(raio * 1.8, 0.8), alt * 1.3, brasa, 3, OURO);
            if (gigante && t >= 6.95f && t < 8.85f) { // faíscas
                TransformCinemaSuperformsVfx.faiscas(vc, matriz, lente, t, TransformCinemaSuperformsVfx.ator(0, alt * 0.6, 0),
                        raio * 1.2, TransformCinemaSuperformsVfx.janela(t, 6.95f, 8.85f, 0.2f, 0.3f),
                        OURO[0], OURO[1], OURO[2]);
            }

            // Each version uses its own eye colour and its own janela span for how long the eyes
            // show.
            if (base) { // olhos vermelhos
                olhos(vc, matriz, lente, olhoD, olhoE, s, 255, 50, 40,
                        TransformCinemaSuperformsVfx.janela(t, 1.23f, 3.36f, 0.6f, 0.02f));
            } else if (versao == 12) {    // olhos dourados
                olhos(vc, matriz, lente, olhoD, olhoE, s, 255, 205, 90,
                        TransformCinemaSuperformsVfx.janela(t, 3.04f, 6.15f, 0.2f, 0.3f));
            } else {                      // olhos vermelhos desde o início, somem em 3.34 s
                olhos(vc, matriz, lente, olhoD, olhoE, s, 255, 60, 40,
                        TransformCinemaSuperformsVfx.janela(t, 0.0f, 3.34f, 0.1f, 0.4f));
            }
            if (t < troca) {  // batimento no peito, desliga na troca
                // The glow radius is a pixel size scaled like alt. For the giant form at s = 1 it
                // is 4.5/16 ≈ 0.28 blocks.
                batimento(vc, matriz, lente, peito, (gigante ? 4.5 : 1.3) * s / 16.0, TransformCinemaSuperforms.coracao(t));
            }
            if (gigante) { // ondas de rugido saindo da boca
                // Version 10 roars just before its fourth growth mark (so SSJ4_CRESCE needs at
                // least four entries) and at 6.95 s. The other versions roar at 0.83 s and 6.95 s.
                float[] rugidos = base ? new float[]{TransformCinemaSuperformsPlanos.SSJ4_CRESCE[3] - 0.1f, 6.95f}
                        : new float[]{0.83f, 6.95f};
                for (float mk : rugidos) {
                    if (t >= mk && t < mk + 0.8f) {
                        // The direction comes from the mouth and the midpoint of the two eyes, so
                        // the rings travel out from the face for 0.8 s.
                        ondas(vc, matriz, lente, boca, boca.m_82546_(olhoD.m_82549_(olhoE).m_82490_(0.5)), t - mk,
                                0.8f, 0.5 * s, 1.0f);
                    }
                }
                if (versao == 11) { // ondas no peito nos pulsos de 3.34 s e 4.06 s
                    for (float mk : new float[]{3.34f, 4.06f}) {
                        if (t >= mk && t < mk + 0.5f) {
                            ondas(vc, matriz, lente, peito, TransformCinemaSuperformsVfx.ator(0, 0, 1),
                                    t - mk, 0.5f, 0.8 * s, 0.8f);
                        }
                    }
                }
            }
            // O choque: cúpula de luz que se expande + anel varrendo o chão.
            if (t >= 12.79f && t < 14.09f) {
                // choque itself accepts an age from 0 to 1.3 s, which matches this window.
                choque(vc, matriz, lente, t - 12.79f);
            }
            // After the shock, wisps show for as long as janela over 12.79–14.59 s stays above
            // zero.
            float fiapos = TransformCinemaSuperformsVfx.janela(t, 12.79f, 14.59f, 0.05f, 0.9f);
            if (fiapos > 0) {
                TransformCinemaSuperformsVfx.fiapos(vc, matriz, lente, t, s, new float[]{1f, 0.8f, 0.4f}, 0.6f * fiapos);
            }
            buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    /** Estouro: brilho que infla e some, com um anel subindo do chão. */
    private static void estouro(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, float idade,
            Vec3 centro, double tamanho, int r, int g, int b) {
        // The accepted age runs from −0.1 s, a short lead-in before the mark, to 0.9 s.
        if (idade < -0.1f || idade > 0.9f) {
            return;
        }
        // The fade-in covers the 0.1 s before age 0. After age 0, `sai` is 1 at the start and
        // falls linearly to 0 at 0.9 s.
        float entra = Mth.m_14036_((idade + 0.1f) / 0.1f, 0, 1);
        float sai = idade <= 0 ? 1 : Math.max(0, 1 - idade / 0.9f);
        // Squaring `sai` makes the fade-out faster at first. At age 0.45, a = 1 × 0.5² = 0.25.
        float a = entra * sai * sai;
        // The radius grows from 0.4 toward 2.0 times `tamanho`. At age 0.3, 1 − e^(−1.8) ≈ 0.835,
        // which gives about 1.74 × tamanho.
        double raio = tamanho * (0.4 + 1.6 * (1.0 - Math.exp(-Math.max(0, idade) * 6)));
        TransformCinemaSuperformsVfx.brilho(vertices, matriz, lente, centro, raio * 1.8, r, g, b,
                0.35f * a * TransformCinemaSuperformsVfx.rente(centro, lente, raio), 0);
        // The inner glow is lighter than the outer one: each channel is raised and capped at 255.
        TransformCinemaSuperformsVfx.brilho(vertices, matriz, lente, centro, raio,
                Math.min(255, r + 40), Math.min(255, g + 60), Math.min(255, b + 80),
                0.75f * a * TransformCinemaSuperformsVfx.rente(centro, lente, raio * 0.6), 0);
        if (idade > 0) { // o anel que sai varrendo o chão
            // The ring grows 12 blocks per second (6.5 blocks at age 0.5). Its wall height of 0.8
            // and its alpha of 0.45 both shrink to zero at 0.9 s.
            double ra = 0.5 + idade * 12;
            float al = 0.45f * (1.0f - idade / 0.9f);
            // The ring is made of 40 segments. Each is a vertical quad from 0.08 up to h, faded by
            // rente at its own centre.
            for (int i = 0; i < 40; i++) {
                double a0 = Math.PI * 2 * i / 40, a1 = Math.PI * 2 * (i + 1) / 40;
                Vec3 pontoA = new Vec3(Math.cos(a0) * ra, 0.08, Math.sin(a0) * ra);
                Vec3 pontoB = new Vec3(Math.cos(a1) * ra, 0.08, Math.sin(a1) * ra);
                double h = 0.8 * (1.0 - idade / 0.9);
                TransformCinemaSuperformsVfx.quad(vertices, matriz, pontoA, pontoB, pontoB.m_82520_(0, h, 0),
                        pontoA.m_82520_(0, h, 0), r, g, b,
                        al * TransformCinemaSuperformsVfx.rente(pontoA.m_82549_(pontoB).m_82490_(0.5)
                                .m_82520_(0, h * 0.5, 0), lente, h));
            }
        }
    }

    /**
     * Smoothstep on x clamped to [0, 1]. For example, 0.25 gives 0.15625, 0.5 gives 0.5, and any
     * value at or above 1 gives 1.
     */
    static float suave(float x) {
        x = Mth.m_14036_(x, 0, 1);
        return x * x * (3 - 2 * x);
    }

    /** [olhoD, olhoE, peito, boca] interpolados entre os pontos-chave (20 por segundo). */
    private static Vec3[] pontos(int versao, float t, float s) {
        // Versions 10, 11 and 12 pick rows 0, 1 and 2. Other values are clamped to the first or
        // last table.
        float[][] tab = TransformCinemaSuperformsPlanos.PONTOS_SSJ4[Math.max(0, Math.min(
                TransformCinemaSuperformsPlanos.PONTOS_SSJ4.length - 1, versao - 10))];
        Vec3[] r = new Vec3[4];
        // With fewer than two keyframes there is nothing to interpolate between, so all four
        // points sit 1.2 × s above the origin.
        if (tab.length < 2) { // sem pontos-chave: todos os pontos no centro do ator
            for (int k = 0; k < 4; k++) {
                r[k] = TransformCinemaSuperformsVfx.ator(0, 1.2 * s, 0);
            }
            return r;
        }
        // Keyframes are 1/20 s apart. Example: t = 1.23 gives x = 24.6, i = 24 and u = 0.6.
        float x = Math.max(0, t * 20f);
        // The index is kept at most length − 2 so that i + 1 stays valid. Past the last keyframe,
        // the cap on u holds the final pose.
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1, x - i);
        float[] a = tab[i];
        float[] b = tab[i + 1];
        for (int k = 0; k < 4; k++) {
            // Each keyframe row holds 12 floats, x, y and z for each of the four points in order.
            double px = a[3 * k] + (b[3 * k] - a[3 * k]) * u, py = a[3 * k + 1] + (b[3 * k + 1] - a[3 * k + 1]) * u,
                    pz = a[3 * k + 2] + (b[3 * k + 2] - a[3 * k + 2]) * u;
            // Pixels → blocos, na escala visual atual.
            r[k] = TransformCinemaSuperformsVfx.ator(px * s / 16.0, py * s / 16.0, pz * s / 16.0);
        }
        return r;
    }

    /** Centro da lua: a 70 blocos, 36° acima do horizonte. */
    private static Vec3 centroLua() {
        // The moon sits 70 × sin 36° ≈ 41.1 blocks up and 70 × cos 36° ≈ 56.6 blocks along z from
        // the actor.
        double el = Math.toRadians(36.0);
        return TransformCinemaSuperformsVfx.ator(0, 70.0 * Math.sin(el), 70.0 * Math.cos(el));
    }

    /** Disco da lua cheia, virado para a câmera, com os mares. */
    private static void luaSolida(VertexConsumer vertices, Matrix4f matriz, Vec3 lente) {
        // Builds a camera-facing basis: `olhar` points from the camera to the moon, and `lado` and
        // `cima` span the disc plane.
        Vec3 c = centroLua();
        Vec3 olhar = c.m_82546_(lente).m_82541_();
        Vec3 lado = olhar.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        Vec3 cima = olhar.m_82537_(lado).m_82541_();
        discoSolido(vertices, matriz, c, lado, cima, RAIO_LUA, 255, 250, 232);
        // Mares: manchas mais escuras {x, y, raio} relativas ao raio da lua.
        double[][] mares = {{-0.30, 0.25, 0.28}, {0.25, 0.10, 0.22}, {0.05, -0.35, 0.30},
                {-0.40, -0.25, 0.14}, {0.38, -0.30, 0.12}};
        for (double[] k : mares) {
            // Each mare is moved 0.5 blocks back along `olhar`, toward the camera, so it is drawn
            // in front of the bright disc.
            Vec3 p = c.m_82549_(lado.m_82490_(k[0] * RAIO_LUA)).m_82549_(cima.m_82490_(k[1] * RAIO_LUA))
                    .m_82546_(olhar.m_82490_(0.5));
            discoSolido(vertices, matriz, p, lado, cima, k[2] * RAIO_LUA, 226, 220, 205);
        }
    }

    /** Halo da lua em duas camadas. */
    private static void luaHalo(VertexConsumer vertices, Matrix4f matriz, Vec3 lente) {
        Vec3 c = centroLua();
        // The outer halo has a radius of 22.4 blocks at alpha 0.16, and the inner one 11.2 blocks
        // at alpha 0.30, both centred on the moon.
        TransformCinemaSuperformsVfx.brilho(vertices, matriz, lente, c, RAIO_LUA * 3.2, 255, 235, 190, 0.16f, 0);
        TransformCinemaSuperformsVfx.brilho(vertices, matriz, lente, c, RAIO_LUA * 1.6, 255, 240, 205, 0.30f, 0);
    }

    /** Disco opaco no plano (u, w), em leque de quads degenerados. */
    private static void discoSolido(VertexConsumer vertices, Matrix4f matriz, Vec3 c, Vec3 u, Vec3 w, double raio,
            int r, int g, int b) {
        // The disc is split into 32 fan slices. Each quad repeats the centre vertex, so it draws
        // as a triangle, at full alpha.
        int n = 32;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
            Vec3 p0 = c.m_82549_(u.m_82490_(raio * Math.cos(a0))).m_82549_(w.m_82490_(raio * Math.sin(a0)));
            Vec3 p1 = c.m_82549_(u.m_82490_(raio * Math.cos(a1))).m_82549_(w.m_82490_(raio * Math.sin(a1)));
            TransformCinemaSuperformsVfx.quad(vertices, matriz, c, c, p1, p0, r, g, b, 1.0f);
        }
    }

    /** Línguas de fogo ao redor do corpo, viradas para a câmera. */
    static void chamas(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, float t, double raio,
            double altura, float forca, int n, int semente, int[] fora, int[] miolo) {
        if (forca <= 0) {
            return;
        }
        // `quadro` changes 12 times a second, so the tongue heights jump in steps instead of
        // drifting smoothly.
        int quadro = (int) (t * 12f);
        for (int i = 0; i < n; i++) {
            // Multiplying i by a fixed step spreads the tongues around the circle. The hash terms
            // and t add per-tongue jitter and a slow spin.
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, semente + 3) * 0.8
                    + t * (0.6 + 0.5 * TransformCinemaSuperformsVfx.hash(i, semente + 5));
            double r = raio * (0.75 + 0.45 * TransformCinemaSuperformsVfx.hash(i, semente + 7));
            // `vida` cycles in [0, 1) at a speed set per tongue. It lifts the base and, through
            // the sine, makes the height swell and shrink.
            double vida = (t * (1.3 + 0.9 * TransformCinemaSuperformsVfx.hash(i, semente + 9))
                    + TransformCinemaSuperformsVfx.hash(i, semente + 11)) % 1.0;
            double h = altura * (0.35 + 0.75 * TransformCinemaSuperformsVfx.hash(i, quadro * 7 + semente))
                    * (0.55 + 0.45 * Math.sin(vida * Math.PI));
            Vec3 base = new Vec3(Math.cos(ang) * r, 0.02 + 0.1 * altura * vida, Math.sin(ang) * r);
            Vec3 ponta = base.m_82520_(Math.cos(ang) * r * 0.25 * Math.sin(t * 3f + i), h,
                    Math.sin(ang) * r * 0.25 * Math.cos(t * 2.3 + i));
            // `lado` is perpendicular both to the tongue axis and to the line to the camera, so
            // the flat quad faces the viewer. A near-zero result would not normalise, so that
            // tongue is skipped.
            Vec3 lado = ponta.m_82546_(base).m_82537_(base.m_82549_(ponta).m_82490_(0.5).m_82546_(lente));
            if (lado.m_82556_() < 1e-12) {
                continue;
            }
            lado = lado.m_82541_();
            double larg = (0.18 + 0.22 * TransformCinemaSuperformsVfx.hash(i, semente + 13)) * raio * 0.8;
            float a = forca * TransformCinemaSuperformsVfx.rente(base.m_82549_(ponta).m_82490_(0.5), lente, h * 0.5);
            // Two layers are drawn per tongue: a wide outer one in `fora` at 0.34 × a, then a
            // narrower core in `miolo` at 0.7 × a. Both taper and fade to zero alpha at the tip.
            quadAlfa(vertices, matriz, base.m_82546_(lado.m_82490_(larg)), base.m_82549_(lado.m_82490_(larg)),
                    ponta.m_82549_(lado.m_82490_(larg * 0.15)), ponta.m_82546_(lado.m_82490_(larg * 0.15)), fora,
                    0.34f * a, 0.34f * a, 0, 0);
            quadAlfa(vertices, matriz, base.m_82546_(lado.m_82490_(larg * 0.45)),
                    base.m_82549_(lado.m_82490_(larg * 0.45)), ponta.m_82549_(lado.m_82490_(larg * 0.05)),
                    ponta.m_82546_(lado.m_82490_(larg * 0.05)), miolo, 0.7f * a, 0.7f * a, 0, 0);
        }
    }

    /** Pilar de luz em volta do corpo, mais forte nas bordas vistas de lado. */
    private static void pilar(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, float t, double raio,
            double altura, float forca) {
        if (forca <= 0) {
            return;
        }
        int n = 36;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2 * i / n, a1 = Math.PI * 2 * (i + 1) / n;
            Vec3 p0 = new Vec3(Math.cos(a0) * raio, 0, Math.sin(a0) * raio);
            Vec3 p1 = new Vec3(Math.cos(a1) * raio, 0, Math.sin(a1) * raio);
            Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
            // Only the horizontal direction from the camera to the segment is used. A camera
            // straight above the segment gives no direction, and that segment is skipped.
            Vec3 olhar = new Vec3(meio.f_82479_ - lente.f_82479_, 0, meio.f_82481_ - lente.f_82481_);
            if (olhar.m_82556_() < 1e-8) {
                continue;
            }
            olhar = olhar.m_82541_();
            // Edge weight (1 − |n·v|)^1.5: 0 when the wall is seen face-on and 1 when seen
            // edge-on. At |n·v| = 0.5 it is about 0.354.
            double borda = Math.pow(1.0
                    - Math.abs(new Vec3(meio.f_82479_, 0, meio.f_82481_).m_82541_().m_82526_(olhar)), 1.5);
            // The flicker band runs between 0.1 and 1.0, and its phase shifts with the segment
            // index.
            double faixa = 0.55 + 0.45 * Math.sin(t * 9f + i * 1.3);
            float base = (float) (0.5 * forca * (0.25 + 0.75 * borda) * faixa)
                    * TransformCinemaSuperformsVfx.rente(meio.m_82520_(0, altura * 0.2, 0), lente, raio);
            Vec3 y1 = new Vec3(0, altura * 0.35, 0);
            Vec3 y2 = new Vec3(0, altura, 0);
            // The wall is built in two stacked bands: up to 0.35 × altura with alpha going from
            // `base` to 0.8 × base, then up to the top, where it fades to 0.
            quadAlfa(vertices, matriz, p0, p1, p1.m_82549_(y1), p0.m_82549_(y1), OURO,
                    base, base, base * 0.8f, base * 0.8f);
            quadAlfa(vertices, matriz, p0.m_82549_(y1), p1.m_82549_(y1), p1.m_82549_(y2), p0.m_82549_(y2), OURO,
                    base * 0.8f, base * 0.8f, 0, 0);
        }
    }

    /** Casulo de luz pulsando com o coração: camadas de brilho em três alturas. */
    private static void casulo(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, float t, Vec3 centro,
            double raio, float forca, float batida) {
        if (forca <= 0) {
            return;
        }
        // The size pulses 12% with the heartbeat plus a slight 3% wobble.
        double pulsa = 1.0 + 0.12 * batida + 0.03 * Math.sin(t * 11f);
        // {raio relativo, r, g, b, alfa}
        double[][] camadas = {{1.6, 255, 130, 40, 0.18}, {1.15, 255, 200, 80, 0.32},
                {0.8, 255, 235, 170, 0.5}, {0.45, 255, 255, 235, 0.7}};
        for (double[] k : camadas) {
            // Each of the four layers is drawn at three heights 0.405 × raio apart. The upper and
            // lower copies use 0.75 of the alpha and 0.85 of the size, which gives 12 glows in
            // all.
            for (int dy = -1; dy <= 1; dy++) {
                Vec3 c = centro.m_82520_(0, dy * 0.45 * raio * 0.9, 0);
                float a = (float) (k[4] * forca * (dy != 0 ? 0.75 : 1.0))
                        * TransformCinemaSuperformsVfx.rente(c, lente, raio * k[0] * 0.5);
                TransformCinemaSuperformsVfx.brilho(vertices, matriz, lente, c,
                        raio * k[0] * pulsa * (dy != 0 ? 0.85 : 1.0), (int) k[1], (int) k[2], (int) k[3], a, 0);
            }
        }
    }

    /** Pontos de luz que vão acendendo pelo corpo conforme a força cresce. */
    private static void luzVazando(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, float t, double altura,
            double raio, float forca) {
        if (forca <= 0) {
            return;
        }
        for (int i = 0; i < 26; i++) {
            // Each of the 26 points has a fixed threshold `liga`. It lights up only once `forca`
            // reaches that threshold.
            float liga = TransformCinemaSuperformsVfx.hash(i, 41);
            if (liga > forca) {
                continue;
            }
            double y = (0.3 + 0.6 * TransformCinemaSuperformsVfx.hash(i, 43)) * altura;
            double ang = TransformCinemaSuperformsVfx.hash(i, 45) * Math.PI * 2;
            Vec3 c = new Vec3(Math.cos(ang) * raio * 0.8, y, Math.sin(ang) * raio * 0.8);
            float pisca = 0.6f
                    + 0.4f * (float) Math.sin(t * (5f + 4f * TransformCinemaSuperformsVfx.hash(i, 47)) + i);
            TransformCinemaSuperformsVfx.brilho(vertices, matriz, lente, c,
                    raio * (0.18 + 0.15 * TransformCinemaSuperformsVfx.hash(i, 49)), OURO[0], OURO[1], OURO[2],
                    0.45f * pisca * Math.min(1f, (forca - liga) * 4f)
                            * TransformCinemaSuperformsVfx.rente(c, lente, raio * 0.3), 0);
        }
    }

    /** Brasas subindo em espiral ao redor do corpo. */
    static void brasas(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, float t, double raio,
            double altura, float forca, int semente, int[] cor) {
        if (forca <= 0) {
            return;
        }
        for (int i = 0; i < 40; i++) {
            // `u` cycles from 0 to 1 as the ember climbs from the ground to the top. Each ember
            // has its own speed and phase.
            double u = (t * (0.18 + 0.12 * TransformCinemaSuperformsVfx.hash(i, semente + 1))
                    + TransformCinemaSuperformsVfx.hash(i, semente + 2)) % 1.0;
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, semente + 3) * 2f + t * 0.2;
            double r = (0.5 + 0.8 * TransformCinemaSuperformsVfx.hash(i, semente + 4)) * raio;
            Vec3 c = new Vec3(Math.cos(ang) * r, 0.1 + u * altura, Math.sin(ang) * r);
            // sin(u·π) fades the ember in at the bottom and out at the top. A second sine makes it
            // twinkle.
            float a = (float) Math.sin(u * Math.PI) * forca
                    * (0.6f + 0.4f * (float) Math.sin(t * 7f + i * 1.7))
                    * TransformCinemaSuperformsVfx.rente(c, lente, 0.2);
            // Embers this faint are skipped. The result is capped at 1 before it is handed to
            // estrela.
            if (a > 0.01f) {
                estrela(vertices, matriz, lente, c, 0.035 + 0.04 * TransformCinemaSuperformsVfx.hash(i, semente + 5),
                        cor[0], cor[1], cor[2], Math.min(1f, a));
            }
        }
    }

    /** Brilho e estrela em cada olho, puxados um pouco para a câmera. */
    private static void olhos(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, Vec3 olhoD, Vec3 olhoE, float s,
            int r, int g, int b, float forca) {
        if (forca <= 0) {
            return;
        }
        for (Vec3 c0 : new Vec3[]{olhoD, olhoE}) {
            Vec3 ver = lente.m_82546_(c0);
            if (ver.m_82556_() < 1e-6) {
                continue;
            }
            // Each eye is pulled 0.05 × s toward the camera so its glow sits in front of the head.
            // An eye at the camera position is skipped.
            Vec3 c = c0.m_82549_(ver.m_82541_().m_82490_(0.05 * s));
            TransformCinemaSuperformsVfx.brilho(vertices, matriz, lente, c, 0.07 * s, r, g, b, 0.55f * forca, 0);
            estrela(vertices, matriz, lente, c, 0.06 * s, r, g, b, 0.9f * forca);
        }
    }

    private static void batimento(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, Vec3 c, double raio,
            float forca) {
        if (forca <= 0) {
            return;
        }
        // An outer orange glow 2.2 times the radius at 0.3 strength, under a lighter core at 0.7,
        // both scaled by the heartbeat force.
        TransformCinemaSuperformsVfx.brilho(vertices, matriz, lente, c, raio * 2.2, 255, 90, 40,
                0.3f * forca * TransformCinemaSuperformsVfx.rente(c, lente, raio), 0);
        TransformCinemaSuperformsVfx.brilho(vertices, matriz, lente, c, raio, 255, 200, 120,
                0.7f * forca * TransformCinemaSuperformsVfx.rente(c, lente, raio), 0);
    }

    /** Três anéis que se afastam de c na direção dada, crescendo e sumindo. */
    static void ondas(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, Vec3 c, Vec3 direcao,
            float idade, float dur, double raio, float forca) {
        // Nothing is drawn outside the age window, at zero force, or when the direction is too
        // short to normalise.
        if (idade < 0 || idade >= dur || forca <= 0 || direcao.m_82556_() < 1e-8) {
            return;
        }
        Vec3 d = direcao.m_82541_();
        // The helper axis is switched when d is nearly vertical, so that the cross product stays
        // well defined. u and w then span the ring plane.
        Vec3 u = d.m_82537_(Math.abs(d.f_82480_) < 0.95 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0)).m_82541_();
        Vec3 w = d.m_82537_(u).m_82541_();
        for (int k = 0; k < 3; k++) {
            // The three rings start 0.09 s apart. A ring that has not started yet is skipped.
            float i = idade - k * 0.09f;
            if (i < 0) {
                continue;
            }
            float f = i / dur;
            // Over its life, a ring moves from 1 to 7 radii along d and widens from 0.4 to 3.6
            // radii. At f = 0.5 it is 4 radii out, 2.0 radii wide, with alpha 0.05 × forca ×
            // rente.
            Vec3 centro = c.m_82549_(d.m_82490_(raio * (1f + 6f * f)));
            double r0 = raio * (0.4 + 3.2 * f);
            float a = 0.2f * forca * (1f - f) * (1f - f) * TransformCinemaSuperformsVfx.rente(centro, lente, r0);
            if (a <= 0.005f) {
                continue;
            }
            int n = 32;
            // The band runs from r0 to 1.08 × r0, in 32 segments.
            for (int j = 0; j < n; j++) {
                double a0 = Math.PI * 2 * j / n, a1 = Math.PI * 2 * (j + 1) / n;
                TransformCinemaSuperformsVfx.quad(vertices, matriz, no(centro, u, w, r0, a0), no(centro, u, w, r0, a1),
                        no(centro, u, w, r0 * 1.08, a1), no(centro, u, w, r0 * 1.08, a0), 255, 240, 210, a);
            }
        }
    }

    /** Cúpula de choque que se expande, mais visível nas bordas, e anel no chão. */
    private static void choque(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, float idade) {
        if (idade < 0 || idade > 1.3f) {
            return;
        }
        // The dome grows from 0.4 toward 6.4 blocks. At age 0.5, 1 − e^(−1.6) ≈ 0.80, which gives
        // about 5.2 blocks.
        double r = 0.4 + 6.0 * (1.0 - Math.exp(-idade * 3.2));
        // The dome fades out fully by 1.0 s, while the ground ring lasts until 1.3 s.
        float a = 0.25f * Math.max(0f, 1f - idade / 1f);
        int na = 28;
        int nl = 8;
        if (a > 0) {
            // The dome is a grid of 28 azimuth by 8 elevation cells. Every vertex is weighted by
            // borda, so the rim shows more than the face-on centre.
            for (int i = 0; i < na; i++) {
                for (int j = 0; j < nl; j++) {
                    Vec3[] q = {casca(r, i, j, na, nl), casca(r, i + 1, j, na, nl), casca(r, i + 1, j + 1, na, nl),
                            casca(r, i, j + 1, na, nl)};
                    for (Vec3 p : q) {
                        TransformCinemaSuperformsVfx.vert(vertices, matriz, p, 255, 190, 90,
                                a * borda(p, lente) * TransformCinemaSuperformsVfx.rente(p, lente, 0.5));
                    }
                }
            }
        }
        // The ring spreads 16 blocks per second, reaching 21.3 blocks at 1.3 s, as a wall whose
        // height and alpha shrink to zero.
        double ra = 0.5 + idade * 16f;
        float anel = 0.22f * Math.max(0f, 1f - idade / 1.3f);
        for (int i = 0; i < 48; i++) {
            double a0 = Math.PI * 2 * i / 48, a1 = Math.PI * 2 * (i + 1) / 48;
            Vec3 p0 = new Vec3(Math.cos(a0) * ra, 0.08, Math.sin(a0) * ra);
            Vec3 p1 = new Vec3(Math.cos(a1) * ra, 0.08, Math.sin(a1) * ra);
            double h = 1.1 * (1.0 - idade / 1.3);
            float al = anel * TransformCinemaSuperformsVfx.rente(p0.m_82549_(p1).m_82490_(0.5)
                    .m_82520_(0, h * 0.5, 0), lente, h);
            TransformCinemaSuperformsVfx.quad(vertices, matriz, p0, p1, p1.m_82520_(0, h, 0), p0.m_82520_(0, h, 0),
                    255, 220, 150, al);
        }
    }

    /** Ponto da semiesfera de raio r (azimute i/na, elevação j/nl). */
    private static Vec3 casca(double r, int i, int j, int na, int nl) {
        // j = nl gives an elevation of π/2, the top of the dome. j = 0 lies on the ground.
        double az = Math.PI * 2 * i / na;
        double el = j * (Math.PI / 2) / nl;
        return new Vec3(Math.cos(el) * Math.cos(az) * r, Math.sin(el) * r, Math.cos(el) * Math.sin(az) * r);
    }

    /** Peso de borda: 1 quando a superfície é vista de lado, 0 quando de frente. */
    private static float borda(Vec3 p, Vec3 lente) {
        Vec3 olhar = p.m_82546_(lente);
        // Points too close to the camera, or at the dome centre, get weight 0 because their
        // direction is undefined.
        if (olhar.m_82556_() < 1e-8 || p.m_82556_() < 1e-8) {
            return 0;
        }
        // Example: |cos| = 0.5 gives (1 − 0.5)² = 0.25.
        float d = (float) Math.abs(p.m_82541_().m_82526_(olhar.m_82541_()));
        return (1 - d) * (1 - d);
    }

    /** Pedras que sobem a partir de sobe0 e são sopradas para fora a partir de sopra. */
    private static void pedras(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, float t, float sobe0,
            float sopra, double s, double raio0) {
        // There are 24 rocks. The fixed hash seeds keep each rock's angle, distance and size the
        // same from frame to frame.
        for (int i = 0; i < 24; i++) {
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, 3);
            double raio = (raio0 + 2.2 * TransformCinemaSuperformsVfx.hash(i, 5)) * s;
            double tam = (0.06 + 0.12 * TransformCinemaSuperformsVfx.hash(i, 7)) * s;
            // The rise ramps over 3 s, with a delay of up to 0.4 s per rock, to a final height
            // between 0.6 × s and 2.2 × s.
            double sobe = Math.min(1.0,
                    Math.max(0.0, (t - sobe0 - 0.4 * TransformCinemaSuperformsVfx.hash(i, 9)) / 3.0))
                    * (0.6 + 1.6 * TransformCinemaSuperformsVfx.hash(i, 11)) * s;
            Vec3 c = new Vec3(Math.cos(ang) * raio, 0.05 + sobe + Math.sin(t * 2f + i) * 0.06, Math.sin(ang) * raio);
            float giro = t * (0.4f + TransformCinemaSuperformsVfx.hash(i, 13)) + i;
            if (t >= sopra) {
                double u = t - sopra;
                double fora = u * (7f + 7f * TransformCinemaSuperformsVfx.hash(i, 15));
                // Once blown, a rock moves outward at 7 to 14 blocks per second. Its height term u
                // × 3 − 6u² peaks 0.375 higher at u = 0.25 and is then held at `tam`, so the rock
                // rests on the ground.
                c = new Vec3(Math.cos(ang) * (raio + fora), Math.max(tam, 0.05 + sobe + u * 3.0 - u * u * 6.0),
                        Math.sin(ang) * (raio + fora));
                giro += (float) u * 8f;
            }
            if (c.m_82554_(lente) > tam + 0.8) { // não desenha pedras coladas na câmera
                TransformCinemaSuperformsVfx.cubo(vertices, matriz, c, tam, giro, 78, 72, 66);
            }
        }
    }

    /** Nuvens de vapor subindo do corpo. */
    private static void vapor(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, float t, double s, float forca) {
        for (int i = 0; i < 16; i++) {
            // Each puff loops its rise in [0, 1). The 0.173 step per index keeps the 16 puffs out
            // of phase.
            double sobe = (t * (0.4 + 0.2 * TransformCinemaSuperformsVfx.hash(i, 21)) + i * 0.173) % 1.0;
            double ang = i * 2.39996;
            double raio = (0.25 + 0.25 * TransformCinemaSuperformsVfx.hash(i, 23)) * s;
            Vec3 c = new Vec3(Math.cos(ang) * raio,
                    (0.6 + 0.8 * TransformCinemaSuperformsVfx.hash(i, 25) + sobe * 1.6) * s, Math.sin(ang) * raio);
            double tam = (0.18 + 0.2 * TransformCinemaSuperformsVfx.hash(i, 27) + sobe * 0.35) * s;
            // sin(sobe·π) fades each puff in at the start of its rise and out at the end, at a
            // peak alpha of 0.32 × forca.
            TransformCinemaSuperformsVfx.nuvem(vertices, matriz, lente, c, tam, 240, 228, 205,
                    (float) (Math.sin(sobe * Math.PI) * 0.32 * forca)
                            * TransformCinemaSuperformsVfx.rente(c, lente, tam));
        }
    }

    /** Quad de uma cor com alfa por vértice. */
    private static void quadAlfa(VertexConsumer vertices, Matrix4f matriz, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int[] cor,
            float aa, float ab, float ac, float ad) {
        // Vertices are emitted in the order a, b, c, d, each with its own alpha. Callers order the
        // corners so that the fade runs from base to tip.
        TransformCinemaSuperformsVfx.vert(vertices, matriz, a, cor[0], cor[1], cor[2], aa);
        TransformCinemaSuperformsVfx.vert(vertices, matriz, b, cor[0], cor[1], cor[2], ab);
        TransformCinemaSuperformsVfx.vert(vertices, matriz, c, cor[0], cor[1], cor[2], ac);
        TransformCinemaSuperformsVfx.vert(vertices, matriz, d, cor[0], cor[1], cor[2], ad);
    }

    /** Estrela de quatro pontas virada para a câmera: miolo claro e raios que esmaecem. */
    static void estrela(VertexConsumer vertices, Matrix4f matriz, Vec3 lente, Vec3 c, double tam,
            int r, int g, int b, float a) {
        if (a <= 0.005f) {
            return;
        }
        // A camera-facing basis. The helper axis switches to x when the view is nearly vertical.
        Vec3 olhar = c.m_82546_(lente).m_82541_();
        Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0))
                .m_82541_();
        Vec3 cima = olhar.m_82537_(lado).m_82541_();
        Vec3 l = lado.m_82490_(tam);
        Vec3 h = cima.m_82490_(tam);
        // The core is a diamond 0.45 × tam across, in the colour lightened by 80 per channel and
        // capped at 255.
        TransformCinemaSuperformsVfx.quad(vertices, matriz, c.m_82549_(l.m_82490_(0.45)), c.m_82549_(h.m_82490_(0.45)),
                c.m_82546_(l.m_82490_(0.45)), c.m_82546_(h.m_82490_(0.45)), Math.min(255, r + 80),
                Math.min(255, g + 80), Math.min(255, b + 80), a);
        Vec3 fl = lado.m_82490_(tam * 0.07);
        Vec3 fh = cima.m_82490_(tam * 0.07);
        // For k = −1 and +1, one arm is drawn along `lado` and one along `cima`: four arms in all.
        // Each is 0.14 × tam wide and 2.2 × tam long, with alpha a at the centre and 0 at the tip.
        for (int k = -1; k <= 1; k += 2) {
            Vec3 p = c.m_82549_(l.m_82490_(2.2 * k));
            TransformCinemaSuperformsVfx.vert(vertices, matriz, c.m_82549_(fh), r, g, b, a);
            TransformCinemaSuperformsVfx.vert(vertices, matriz, c.m_82546_(fh), r, g, b, a);
            TransformCinemaSuperformsVfx.vert(vertices, matriz, p.m_82546_(fh), r, g, b, 0);
            TransformCinemaSuperformsVfx.vert(vertices, matriz, p.m_82549_(fh), r, g, b, 0);
            p = c.m_82549_(h.m_82490_(2.2 * k));
            TransformCinemaSuperformsVfx.vert(vertices, matriz, c.m_82549_(fl), r, g, b, a);
            TransformCinemaSuperformsVfx.vert(vertices, matriz, c.m_82546_(fl), r, g, b, a);
            TransformCinemaSuperformsVfx.vert(vertices, matriz, p.m_82546_(fl), r, g, b, 0);
            TransformCinemaSuperformsVfx.vert(vertices, matriz, p.m_82549_(fl), r, g, b, 0);
        }
    }

    /** Ponto do círculo de centro c e raio r no plano (u, w). */
    private static Vec3 no(Vec3 c, Vec3 u, Vec3 w, double r, double ang) {
        // Point at angle `ang` on the circle of radius r around c, in the plane spanned by u and
        // w.
        return c.m_82549_(u.m_82490_(r * Math.cos(ang))).m_82549_(w.m_82490_(r * Math.sin(ang)));
    }
}
