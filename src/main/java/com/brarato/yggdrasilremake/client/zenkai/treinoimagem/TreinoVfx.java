/*
 * Draws client-side visual effects for a meditation and training scene, and keeps the timed state
 * those effects read. The trigger methods (`gota`, `onda`, `passo`, `surgir`, `comecarMeditacao`)
 * stamp ground rings, surges and a falling drop with the current value of `relogio`. `tick()`
 * advances that clock and prunes expired entries. `ondas()` and `gotaRecente()` turn the stored
 * entries into per-frame values. `onRender` draws opaque geometry at the AFTER_ENTITIES stage and
 * a blended light layer at AFTER_PARTICLES. All state lives in static fields, in plain lists,
 * shared by every method here.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Registered on the Forge event bus for modid "zenkaiextra", so `onRender` receives every
 * `RenderLevelStageEvent` stage and filters them itself.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TreinoVfx {
    private TreinoVfx() {}

    /**
     * Relógio dos efeitos, em ticks.  Tudo que tem vida limitada guarda o tick em que
     * nasceu e é descartado quando passa do tempo.
     */
    private static int relogio = 0;
    /** Anéis no chão: x, z, tick de nascimento, força e se veio de um passo. */
    record Onda(double x, double z, int t0, float forca, boolean passo) {}
    /**
     * Oldest ring first: the trigger methods drop index 0 when the list is full, and `ondas()`
     * walks from the end so the newest rings come out first.
     */
    private static final List<Onda> ONDAS = new ArrayList<>();
    /**
     * Caps `ONDAS` in `onda` and `passo`; an eleventh trigger evicts the oldest ring rather than
     * growing the list.
     */
    static final int ONDAS_MAX = 10;
    /**
     * Lifetimes are in seconds at 20 ticks per second: 1.3 s is 26 ticks and 3.0 s is 60 ticks.
     * These match the literal thresholds in `tick()`, so changing one means changing the other.
     */
    private static final float VIDA_PASSO = 1.3f;
    private static final float VIDA_GRANDE = 3.0f;

    /** Surgimentos recentes: posição e tick de nascimento. */
    private record Surge(Vec3 pos, int t0) {}
    /**
     * Holds at most six entries, enforced in `surgir`.
     */
    private static final List<Surge> SURGES = new ArrayList<>();
    /**
     * Equal to the end of the 32–44 tick fade in `surge()`, so `tick()` removes a surge just after
     * it has faded to zero.
     */
    private static final int SURGE_TICKS = 44;

    /** Última gota que caiu e o tick da queda. */
    private static Vec3 gota = null;
    /**
     * Compared against `relogio` by the echo, fade and splash code. It is only meaningful while
     * `gota` is non-null.
     */
    private static int gotaT0 = 0;
    /** Cor do chão sob o jogador, usada nas pedras e na poeira. */
    private static float[] chao = { 0.62f, 0.50f, 0.40f };

    // ----- pedra lowpoly -----
    private static final int N_PEDRAS = 18;
    /**
     * After the static block this holds 42 unit vertices (12 icosahedron corners plus one midpoint
     * for each of the 30 edges). `ICO_F` holds 80 triangles, four for each original face.
     */
    private static final float[][] ICO_V; // icosaedro subdividido, vértices unitários
    private static final int[][] ICO_F;
    /**
     * One randomly deformed copy of `ICO_V` per stone, filled by the static block and indexed in
     * parallel with `PEDRA`.
     */
    private static final float[][][] PEDRA_V = new float[N_PEDRAS][][];
    // ângulo, raio, tamanho, altura, fase do balanço, giro
    private static final float[][] PEDRA = new float[N_PEDRAS][6];

    static {
        // The golden ratio. The twelve cyclic permutations of (±1, ±t, 0) below are the standard
        // icosahedron vertices.
        float t = (float) ((1.0 + Math.sqrt(5.0)) / 2.0);
        List<float[]> v = new ArrayList<>(List.of(
            new float[]{-1, t, 0}, new float[]{1, t, 0}, new float[]{-1, -t, 0}, new float[]{1, -t, 0},
            new float[]{0, -1, t}, new float[]{0, 1, t}, new float[]{0, -1, -t}, new float[]{0, 1, -t},
            new float[]{t, 0, -1}, new float[]{t, 0, 1}, new float[]{-t, 0, -1}, new float[]{-t, 0, 1}));
        int[][] f = {
            {0,11,5},{0,5,1},{0,1,7},{0,7,10},{0,10,11},{1,5,9},{5,11,4},{11,10,2},{10,7,6},{7,1,8},
            {3,9,4},{3,4,2},{3,2,6},{3,6,8},{3,8,9},{4,9,5},{2,4,11},{6,2,10},{8,6,7},{9,8,1}};
        // Projects the corners onto the unit sphere before subdividing, because `meio` also
        // normalizes, so every vertex ends up at radius 1.
        for (float[] p : v) normalizar(p);
        // Edge-to-vertex cache: neighbouring faces share each edge, and this keeps them on one
        // midpoint index instead of duplicating it.
        Map<Long, Integer> meio = new HashMap<>();
        List<int[]> f2 = new ArrayList<>();
        // Each triangle becomes four: one at each corner plus the inner triangle of the three
        // midpoints.
        for (int[] tri : f) {
            int ab = meio(v, meio, tri[0], tri[1]), bc = meio(v, meio, tri[1], tri[2]), ca = meio(v, meio, tri[2], tri[0]);
            f2.add(new int[]{tri[0], ab, ca});
            f2.add(new int[]{tri[1], bc, ab});
            f2.add(new int[]{tri[2], ca, bc});
            f2.add(new int[]{ab, bc, ca});
        }
        ICO_V = v.toArray(new float[0][]);
        ICO_F = f2.toArray(new int[0][]);
        // The fixed seed makes the stone shapes and layout identical on every run.
        Random r = new Random(500);
        for (int i = 0; i < N_PEDRAS; i++) {
            float[][] pv = new float[ICO_V.length][3];
            for (int k = 0; k < ICO_V.length; k++) {
                // Each vertex is pushed out or in by a factor of 0.72–1.22. Y is then squashed to
                // 70%, giving flattened, jagged rocks.
                float s = 0.72f + 0.5f * r.nextFloat(); // pontas quebradas
                pv[k][0] = ICO_V[k][0] * s;
                pv[k][1] = ICO_V[k][1] * s * 0.7f;
                pv[k][2] = ICO_V[k][2] * s;
            }
            PEDRA_V[i] = pv;
            // The angle lies between -210° and 30° (a 240° arc), in radians. For example, r = 0.5
            // gives -90°.
            PEDRA[i][0] = (float) Math.toRadians(-210f + 240f * r.nextFloat());
            // Distance from the base, 1.0 to 3.8 before the `tam()` scale is applied.
            PEDRA[i][1] = 1.0f + 2.8f * r.nextFloat(); // mais perto, mais longe
            // Size 0.06 to 0.22. The power of 1.5 skews the values toward small stones (r = 0.5
            // gives about 0.117).
            PEDRA[i][2] = 0.06f + 0.16f * (float) Math.pow(r.nextFloat(), 1.5);
            // Rise factor in 0..1, used by `pedras` as 0.35 + 2.2 × this value. The power of 1.3
            // skews it low.
            PEDRA[i][3] = (float) Math.pow(r.nextFloat(), 1.3);
            // Bob phase (0..100) and initial spin (0..2π), so the stones don't move in unison.
            PEDRA[i][4] = r.nextFloat() * 100f;
            PEDRA[i][5] = r.nextFloat() * (float) (Math.PI * 2);
        }
    }

    /**
     * Scales `p` in place to length 1. The shown callers only pass non-zero vectors: icosahedron
     * corners and sums of two distinct, non-opposite unit vectors.
     */
    private static void normalizar(float[] p) {
        float l = (float) Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]);
        p[0] /= l; p[1] /= l; p[2] /= l;
    }

    /**
     * Returns the index of the normalized midpoint of edge a–b, appending it on first request. The
     * key puts the smaller index in the high 32 bits so both directions match: (5, 1) and (1, 5)
     * both give (1 << 32) | 5.
     */
    private static int meio(List<float[]> v, Map<Long, Integer> meio, int a, int b) {
        long chave = ((long) Math.min(a, b) << 32) | Math.max(a, b);
        Integer i = meio.get(chave);
        if (i != null) return i;
        float[] p = { v.get(a)[0] + v.get(b)[0], v.get(a)[1] + v.get(b)[1], v.get(a)[2] + v.get(b)[2] };
        normalizar(p);
        v.add(p);
        meio.put(chave, v.size() - 1);
        return v.size() - 1;
    }

    // =========================================================================
    //  Acionadores
    // =========================================================================

    /** Começa a meditação: fixa a cor do chão sob os pés. */
    static void comecarMeditacao() {
        // `gota` is cleared before the null check, so a drop from a previous session is dropped
        // even if the color can't be read.
        Minecraft mc = Minecraft.m_91087_();
        gota = null;
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        BlockPos p = mc.f_91074_.m_20183_().m_7495_();
        // A zero color falls back to 0x9E8068. That is (158, 128, 104) / 255 ≈ (0.62, 0.50, 0.41),
        // the same tone as the initial `chao`.
        int cor = mc.f_91073_.m_8055_(p).m_284242_(mc.f_91073_, p).f_283871_;  // #9E8068 quando a cor do bloco não vem
        if (cor == 0) cor = 0x9E8068;
        // Unpacks 0xRRGGBB into three 0..1 floats for tinting the stones and dust.
        chao = new float[] { ((cor >> 16) & 0xFF) / 255f, ((cor >> 8) & 0xFF) / 255f, (cor & 0xFF) / 255f };
    }

    /** Registra a gota e solta uma onda no ponto. */
    static void gota(Vec3 p) {
        // Besides recording the drop for its echoes, crown and `gotaRecente`, this also queues an
        // ordinary large ring of strength 1.0.
        gota = p;
        gotaT0 = relogio;
        onda(p, 1.0f);
    }

    /** Nova onda no ponto; com a fila cheia, a mais velha sai. */
    static void onda(Vec3 p, float forca) {
        // A null point is ignored, so callers may pass a missing position.
        if (p == null) return;
        // FIFO eviction: ten rings already stored means the oldest goes before the new one is
        // added.
        if (ONDAS.size() >= ONDAS_MAX) ONDAS.remove(0);
        ONDAS.add(new Onda(p.f_82479_, p.f_82481_, relogio, forca, false));
    }

    /** Onda de um passo ou, mais forte, de uma queda. */
    static void passo(double x, double z, boolean queda) {
        // A fall makes a 0.80 ring with `passo` false, so it uses the 3 s large-ring life. A step
        // makes a 0.55 ring that lives 1.3 s and grows slowly.
        if (ONDAS.size() >= ONDAS_MAX) ONDAS.remove(0);
        ONDAS.add(new Onda(x, z, relogio, queda ? 0.80f : 0.55f, !queda));
    }

    /**
     * Records a surge (at most six, oldest evicted) for `surge()` to draw and adds a 0.9 ring at
     * the same point.
     */
    static void surgir(Vec3 p) {
        if (SURGES.size() >= 6) SURGES.remove(0);
        SURGES.add(new Surge(p, relogio));
        onda(p, 0.9f);
    }

    // =========================================================================
    //  Consultas de estado
    // =========================================================================

    /**
     * Anéis vivos, cada um {@code [x, z, raio, força]}.  A gota gera ainda dois ecos
     * atrasados.
     */
    static List<float[]> ondas(float parcial) {
        // Rebuilt on each call. `parcial` is the fraction of a tick for smooth interpolation, and
        // ages are in seconds.
        List<float[]> out = new ArrayList<>();
        if (gota != null) {
            // ecos da gota, atrasados 3 e 6 ticks
            for (int k = 2; k >= 1; k--) {
                // The echo with k = 2 is delayed 6 ticks at strength 0.44; the echo with k = 1 is
                // delayed 3 ticks at 0.72. With 10 ticks elapsed and parcial 0.5, the k = 2 age is
                // (10 − 6 + 0.5) / 20 = 0.225 s. Before its delay the age is ≤ 0 and the echo is
                // skipped.
                float idade = (relogio - gotaT0 - 3 * k + parcial) / 20f;
                if (idade <= 0 || idade >= VIDA_GRANDE) continue;
                out.add(onda(gota.f_82479_, gota.f_82481_, idade, 1.0f - 0.28f * k, false));
            }
        }
        for (int i = ONDAS.size() - 1; i >= 0; i--) {
            Onda o = ONDAS.get(i);
            float idade = (relogio - o.t0 + parcial) / 20f;
            // Needed even though `tick()` prunes: a step ring is kept up to 26 whole ticks, and
            // with parcial 0.5 its age is 26.5 / 20 = 1.325 s, past the 1.3 s life.
            if (idade >= (o.passo ? VIDA_PASSO : VIDA_GRANDE)) continue;
            out.add(onda(o.x, o.z, idade, o.forca, o.passo));
        }
        return out;
    }

    /** Um anel: {@code [x, z, raio, força]}. */
    static float[] onda(double x, double z, float idade, float forca, boolean passo) {
        // Step ring: radius 0.12 + 1.5 per second, strength forca × k^1.5. At age 0.65 s, k = 0.5,
        // the radius is 1.095 and the strength is 0.55 × 0.354 ≈ 0.19. `max(0, k)` keeps the
        // square root defined.
        if (passo) {
            float k = 1.0f - idade / VIDA_PASSO;
            return new float[]{ (float) x, (float) z, 0.12f + 1.5f * idade,
                forca * k * (float) Math.sqrt(Math.max(0, k)) };
        }
        // Large ring: radius 3.4 per second and a linear fade. At age 1.5 s the radius is 5.1 and
        // the strength is half of `forca`.
        return new float[]{ (float) x, (float) z, 3.4f * idade, forca * (1.0f - idade / VIDA_GRANDE) };
    }

    /** Quanto a gota ainda é recente: 1 na queda, caindo suavemente ao longo de 2,5 s. */
    static float gotaRecente(float parcial) {
        // Returns 0 with no drop. Otherwise it is 1 minus `MeditacaoClient.suave` of the age
        // measured in units of 2.5 s.
        if (gota == null) return 0f;
        float idade = (relogio - gotaT0 + parcial) / 20f;
        return 1.0f - MeditacaoClient.suave(idade / 2.5f);
    }

    static int relogio() { return relogio; }

    /** Avança o relógio e mata tudo que passou do tempo. */
    static void tick() {
        // The thresholds of 26 and 60 ticks mirror `VIDA_PASSO` and `VIDA_GRANDE`. The drop is
        // kept 80 ticks, longer than its latest echo (60 + 6 ticks), the 22-tick crown and the
        // 50-tick `gotaRecente` window.
        relogio++;
        ONDAS.removeIf(o -> relogio - o.t0 > (o.passo ? 26 : 60));
        SURGES.removeIf(s -> relogio - s.t0 > SURGE_TICKS);
        if (gota != null && relogio - gotaT0 > 80) gota = null;
    }

    /** Limpa ondas, surgimentos e a gota. */
    static void limpar() {
        // Leaves `relogio` and `chao` untouched; only the timed effects are dropped.
        ONDAS.clear();
        SURGES.clear();
        gota = null;
    }

    // =========================================================================
    //  Renderização
    // =========================================================================
    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        // Nothing is drawn unless meditation is active or `escondeChao()` reports true.
        boolean medita = MeditacaoClient.ativa;
        boolean espaco = ClientTreinoImagem.escondeChao();
        if (!medita && !espaco) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // The opaque pass draws only while `meditandoIda()` holds. It returns early so the light
        // layer is not drawn at this stage as well.
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            // peças opacas, com profundidade, depois das entidades
            if (MeditacaoClient.meditandoIda()) solidos(e);
            return;
        }
        // Every stage other than the two handled here is ignored.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        // camada de luz, depois das partículas
        luz(e, espaco);
    }

    /** Peças opacas: pedras, poeira e a coroa no ponto de impacto. */
    private static void solidos(RenderLevelStageEvent e) {
        // Translates the pose by minus the camera position so the helpers can pass world
        // coordinates. The matching pop comes after the batch is drawn.
        float parcial = e.getPartialTick();
        float u = MeditacaoClient.u(parcial);
        Camera camera = e.getCamera();
        Vec3 cam = camera.m_90583_();
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Opaque setup: no blending, with depth test and depth writes on. Culling is off so faces
        // appear whatever their vertex order.
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableCull();
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        // A single TRIANGLES batch. `pedras`, `poeira` and `coroa` all emit vertices in threes
        // through `tri` or directly, and must keep doing so.
        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // `dir` and `cima` span the plane in which `disco` lays its flat disks.
        Vec3 dir = new Vec3(camera.m_252775_()).m_82490_(-1);
        Vec3 cima = new Vec3(camera.m_253028_());
        // The same u window as the `sobe` ramp inside `pedras`, so stones exist only while they
        // rise.
        if (u >= 0.125f && u < 0.655f) pedras(b, m, u, parcial);
        poeira(b, m, dir, cima, u);
        coroa(b, m, dir, cima, parcial);
        Tesselator.m_85913_().m_85914_();
        pose.m_85849_();
        // Culling is restored here; the depth state set above is left as it is.
        RenderSystem.enableCull();
    }

    /** Pedras que brotam do chão em volta da base e sobem. */
    private static void pedras(BufferBuilder b, Matrix4f m, float u, float parcial) {
        Vec3 base = MeditacaoClient.base;
        // `sobe` drives the height over the whole window. `nasce` grows each stone from nothing
        // over the short 0.125–0.155 span.
        float sobe = MeditacaoClient.suave(MeditacaoClient.faixa(u, 0.125f, 0.655f));
        float nasce = MeditacaoClient.suave(MeditacaoClient.faixa(u, 0.125f, 0.155f));
        float tempo = relogio + parcial;
        double yr = Math.toRadians(MeditacaoClient.yaw);
        // Horizontal basis from `MeditacaoClient.yaw`. A stone at angle a sits at base +
        // lado·cos(a)·R + frente·sin(a)·R, so -90° puts it R behind along -frente.
        Vec3 lado = new Vec3(Math.cos(yr), 0, Math.sin(yr));
        Vec3 frente = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
        // direção fixa da luz
        float lx = 0.35f, ly = 1.0f, lz = 0.25f;
        float ll = (float) Math.sqrt(lx * lx + ly * ly + lz * lz);
        // Normalizes (0.35, 1, 0.25), whose length is about 1.089, so the dot product below is a
        // true cosine.
        lx /= ll; ly /= ll; lz /= ll;
        for (int i = 0; i < N_PEDRAS; i++) {
            float[] p = PEDRA[i];
            float e = MeditacaoClient.tam();
            Vec3 q = base.m_82549_(lado.m_82490_(Math.cos(p[0]) * p[1] * e))
                .m_82549_(frente.m_82490_(Math.sin(p[0]) * p[1] * e));
            // sobe com o progresso, com um leve balanço
            double y = base.f_82480_ + (0.12 + (0.35 + 2.2 * p[3]) * sobe) * e
                + 0.04 * Math.sin(tempo * 0.08 + p[4]);
            float tam = p[2] * nasce * e;
            // Stones still too small to see are skipped, which also covers the start, where
            // `nasce` = 0.
            if (tam < 0.005f) continue;
            // gira devagar em torno do eixo vertical
            float giro = p[5] + tempo * 0.012f;
            // Spin about the vertical axis at 0.012 rad per tick, starting from each stone's own
            // phase.
            float cg = Mth.m_14089_(giro), sg = Mth.m_14031_(giro);
            float[][] pv = PEDRA_V[i];
            for (int[] f : ICO_F) {
                float[][] w = new float[3][3];
                for (int k = 0; k < 3; k++) {
                    float[] o = pv[f[k]];
                    // Rotates x and z by `giro` and scales by `tam`; y was already flattened when
                    // the shape was built.
                    w[k][0] = (o[0] * cg - o[2] * sg) * tam;
                    w[k][1] = o[1] * tam;
                    w[k][2] = (o[0] * sg + o[2] * cg) * tam;
                }
                // normal da face para a luz
                float ax = w[1][0] - w[0][0], ay = w[1][1] - w[0][1], az = w[1][2] - w[0][2];
                float bx = w[2][0] - w[0][0], by = w[2][1] - w[0][1], bz = w[2][2] - w[0][2];
                // Face normal from the cross product of two edges. Zero-area faces are skipped so
                // the division below stays finite.
                float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
                float nl = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                if (nl < 1e-9f) continue;
                float ndl = (nx * lx + ny * ly + nz * lz) / nl;
                // Three-band flat shading by cosine to the light: above 0.35 full, above -0.15 at
                // 0.72, otherwise 0.45.
                float k = ndl > 0.35f ? 1.0f : (ndl > -0.15f ? 0.72f : 0.45f);
                float sr = chao[0] * k, sg2 = chao[1] * k, sb = chao[2] * k;
                // Only the darkest band reaches this. With a default red of 0.62: 0.62 × 0.45 =
                // 0.279, then × 0.55 + 0.18 ≈ 0.33.
                if (k < 0.5f) { // faces na sombra puxam para um tom arroxeado
                    sr = sr * 0.55f + 0.17999999f; sg2 = sg2 * 0.55f + 0.099f; sb = sb * 0.55f + 0.107999995f;
                }
                // Exactly three vertices per face, as the TRIANGLES batch requires.
                for (int j = 0; j < 3; j++)
                    TreinoMundo.v(b, m, (float) (q.f_82479_ + w[j][0]), (float) (y + w[j][1]),
                        (float) (q.f_82481_ + w[j][2]), (int) (sr * 255), (int) (sg2 * 255), (int) (sb * 255), 255);
            }
        }
    }

    /** Nuvem de poeira que aparece com as pedras e se dissipa. */
    private static void poeira(BufferBuilder b, Matrix4f m, Vec3 dir, Vec3 cima, float u) {
        // Ease-out cubic growth over u 0.125–0.160; a raw value of 0.5 becomes 1 − 0.125 = 0.875.
        float cresce = MeditacaoClient.faixa(u, 0.125f, 0.160f);
        cresce = 1 - (1 - cresce) * (1 - cresce) * (1 - cresce);
        // Growth times a fade over 0.270–0.375. Below 0.01 nothing is drawn.
        float k = cresce * (1.0f - MeditacaoClient.suave(MeditacaoClient.faixa(u, 0.270f, 0.375f)));
        if (k <= 0.01f) return;
        Vec3 base = MeditacaoClient.base;
        double yr = Math.toRadians(MeditacaoClient.yaw);
        Vec3 lado = new Vec3(Math.cos(yr), 0, Math.sin(yr));
        Vec3 frente = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
        // Dark dust is the floor color at 92%. Light dust is 62% plus 0.40, clamped, so red 0.62
        // gives 0.78, which is 199.
        int[] escuro = cor(chao, 0.92f, 0.0f);
        int[] claro = cor(chao, 0.62f, 0.40f);
        float e = MeditacaoClient.tam();
        // Eighteen puffs on an arc from -215° to 35°, about 14.7° apart.
        for (int i = 0; i < 18; i++) {
            double ang = Math.toRadians(-215 + 250 * i / 17.0);
            double rr = (1.15 + 0.45 * h(i, 46)) * e;
            Vec3 c = base.m_82549_(lado.m_82490_(Math.cos(ang) * rr)).m_82549_(frente.m_82490_(Math.sin(ang) * rr))
                .m_82520_(0, 0.09 + 0.12 * (1 - k), 0);
            float r = (0.120f + 0.080f * h(i, 47)) * k * e;
            // Four dark disks per puff, jittered in the dir/cima plane with per-index hashes.
            for (int j = 0; j < 4; j++) {
                Vec3 o = dir.m_82490_((h(i, j) - 0.5) * r * 1.1).m_82549_(cima.m_82490_((h(i, j + 9) - 0.3) * r * 0.6));
                disco(b, m, c.m_82549_(o), r * (0.55f + 0.30f * h(i, j + 3)), dir, cima, escuro, 14);
            }
            // discos claros por cima dos escuros
            for (int j = 0; j < 3; j++) {
                Vec3 o = dir.m_82490_((h(i, j + 20) - 0.5) * r * 0.8).m_82549_(cima.m_82490_((0.15 + 0.30 * h(i, j + 30)) * r));
                // A 0.02 shift along dir × cima, off the disk plane, so the light disks don't
                // share depth with the dark ones.
                Vec3 lente = dir.m_82537_(cima).m_82490_(0.02);
                disco(b, m, c.m_82549_(o).m_82549_(lente), r * (0.35f + 0.20f * h(i, j + 40)), dir, cima, claro, 14);
            }
        }
    }

    /** Gota caindo no ponto de impacto e a coroa de respingos depois. */
    private static void coroa(BufferBuilder b, Matrix4f m, Vec3 dir, Vec3 cima, float parcial) {
        float u = MeditacaoClient.u(parcial);
        float e = MeditacaoClient.tam();
        // The impact point is 1.25·e ahead of the base along `MeditacaoClient.frente()`.
        Vec3 imp = MeditacaoClient.base.m_82549_(MeditacaoClient.frente().m_82490_(1.25 * e));
        int[] branco = {230, 247, 255};
        // While u is between 0.815 and 0.840 the drop is falling, and the crown is not drawn.
        if (u >= 0.815f && u < 0.840f) {
            // a gota descendo até o ponto de impacto
            float k = MeditacaoClient.faixa(u, 0.815f, 0.840f);
            // Height 2.6·(1 − k²) falls faster near the end; k = 0.5 leaves it 1.95 above the
            // impact point.
            Vec3 p = imp.m_82520_(0, 2.6 * (1 - k * k), 0);
            disco(b, m, p, 0.035f, dir, cima, branco, 10);
            Vec3 cauda = p.m_82520_(0, 0.14, 0);
            // The tail is a triangle 0.06 wide across the drop with its apex 0.14 above it.
            tri(b, m, p.m_82549_(dir.m_82490_(0.03)), p.m_82546_(dir.m_82490_(0.03)), cauda, branco);
            return;
        }
        // The crown needs a recorded drop and lasts 22 ticks from `gotaT0`.
        if (gota == null) return;
        float idade = relogio - gotaT0 + parcial;
        float k = Mth.m_14036_(idade / 22f, 0, 1);
        if (k >= 1) return;
        // respingos em coroa que abrem e somem
        float r = (0.08f + 0.14f * k) * e;
        // The crown radius grows from 0.08·e to 0.22·e. Its height follows sin(π·1.15k), peaking
        // near k ≈ 0.43 and back to 0 at k ≈ 0.87.
        float alt = 0.30f * e * Mth.m_14031_((float) Math.PI * Math.min(1.0f, k * 1.15f));
        int n = 14;
        for (int i = 0; i < n; i++) {
            // Fourteen spikes, each nudged by up to 0.3 of its angular slot so the ring is not
            // regular.
            double a = (float) Math.PI * 2 * (i + 0.3 * h(i, 77)) / n;
            Vec3 d = new Vec3(Math.cos(a), 0, Math.sin(a));
            Vec3 pe = imp.m_82549_(d.m_82490_(r));
            Vec3 ponta = imp.m_82549_(d.m_82490_(r * (1.3 + 0.3 * h(i, 78)))).m_82520_(0, alt * (0.6 + 0.5 * h(i, 79)), 0);
            // A horizontal vector perpendicular to the spike direction gives each spike a small
            // base width.
            Vec3 lado = d.m_82537_(new Vec3(0, 1, 0)).m_82490_(r * 0.10);
            if (alt > 0.01f) {
                tri(b, m, pe.m_82546_(lado), pe.m_82549_(lado), ponta, branco);
                disco(b, m, ponta.m_82520_(0, alt * 0.22, 0).m_82549_(d.m_82490_(r * 0.15)), r * 0.07f, dir, cima, branco, 8);
            }
        }
        // jato central que sobe e volta
        float jato = 0.45f * e * Mth.m_14031_((float) Math.PI * k);
        if (jato > 0.01f) {
            Vec3 topo = imp.m_82520_(0, jato, 0);
            tri(b, m, imp.m_82549_(dir.m_82490_(r * 0.09)), imp.m_82546_(dir.m_82490_(r * 0.09)), topo, branco);
            disco(b, m, topo.m_82520_(0, 0.03, 0), 0.03f, dir, cima, branco, 10);
        }
    }

    /**
     * Camada de luz: pingos de tinta com mistura comum, depois os brilhos aditivos
     * ({@code GL_ONE}) e por fim os olhos, sem teste de profundidade.
     */
    private static void luz(RenderLevelStageEvent e, boolean espaco) {
        float parcial = e.getPartialTick();
        Camera camera = e.getCamera();
        Vec3 cam = camera.m_90583_();
        PoseStack pose = e.getPoseStack();
        // Same camera-relative translate as `solidos`. Depth writes are off so translucent quads
        // don't hide each other, while depth testing stays on against the scene.
        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();
        float[] aura = TreinoCor.aura();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        BufferBuilder b = Tesselator.m_85913_().m_85915_();

        // First batch: the dark drops use ordinary alpha blending, because additive blending could
        // not darken anything.
        if (MeditacaoClient.meditandoIda()) {
            // pingos escuros, com mistura comum
            RenderSystem.defaultBlendFunc();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            pingosDeTinta(b, m, cam, parcial);
            Tesselator.m_85913_().m_85914_();
        }

        // Second batch is additive (SRC_ALPHA, ONE): colors add onto the scene, so alpha acts as
        // brightness.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        if (MeditacaoClient.meditandoIda()) {
            faiscas(b, m, cam, parcial, aura);
            beerus(b, m, cam, parcial, aura);
        }
        if (espaco) {
            for (Surge s : SURGES) surge(b, m, cam, s, parcial);
            contraluz(b, m, cam, parcial);
        }
        Tesselator.m_85913_().m_85914_();

        // olhos por cima de tudo, sem profundidade
        RenderSystem.disableDepthTest();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        if (MeditacaoClient.ativa) olhosAbrindo(b, m, cam, parcial, aura);
        // The shadow is only consulted when the "dragonminez" mod is loaded and `espaco` holds.
        if (espaco && ModList.get().isLoaded("dragonminez")) olhosDaSombra(b, m, cam, parcial);
        Tesselator.m_85913_().m_85914_();

        // Restores depth, culling, depth writes and blend state to defaults for later rendering.
        pose.m_85849_();
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    // ----- peça a peça -----

    /** Faíscas da aura subindo em volta da base. */
    private static void faiscas(BufferBuilder b, Matrix4f m, Vec3 cam, float parcial, float[] aura) {
        float forca = MeditacaoClient.auraAlfa(parcial);
        if (forca <= 0.01f) return;
        // Time in seconds. Each spark's u loops 0..1 every ~2.86 s (0.35 per second), offset by
        // its own hash.
        float t = (relogio + parcial) / 20f;
        Vec3 pes = MeditacaoClient.base;
        float e = MeditacaoClient.tam();
        for (int i = 0; i < 30; i++) {
            float u = (t * 0.35f + h(i, 50)) % 1.0f;
            double ang = (float) Math.PI * 2 * h(i, 51);
            double r = (0.50 + 1.20 * h(i, 52)) * e;
            // Rises from 0.1·e to 2.7·e at a fixed angle and radius, dimming linearly to zero at
            // the top.
            Vec3 p = pes.m_82520_(Math.cos(ang) * r, (0.1 + 2.6 * u) * e, Math.sin(ang) * r);
            TreinoMundo.brilho(b, m, cam, p, 0.03f + 0.03f * h(i, 53), c(aura[0]), c(aura[1]), c(aura[2]), (int) (230 * forca * (1.0f - u)));
        }
    }

    /**
     * Fitas de energia ondulando para cima em volta da base, com um brilho difuso e
     * fagulhas.  No fim ficam finas e somem.
     */
    private static void beerus(BufferBuilder b, Matrix4f m, Vec3 cam, float parcial, float[] aura) {
        float u = MeditacaoClient.u(parcial);
        // `MeditacaoClient.bills` times 0.90, faded out over u 0.620–0.655.
        float forca = 0.90f * MeditacaoClient.bills(parcial)
            * (1.0f - MeditacaoClient.suave(MeditacaoClient.faixa(u, 0.620f, 0.655f)));
        if (forca <= 0.01f) return;
        // `fina` narrows the ribbons and shrinks their radius and length over u 0.580–0.655.
        float fina = MeditacaoClient.suave(MeditacaoClient.faixa(u, 0.580f, 0.655f));
        float t = (relogio + parcial) / 20f;
        float[] fundo = { aura[0] * 0.55f, aura[1] * 0.55f, aura[2] * 0.55f};
        // With aura (1, 0, 0), `ponta` is (1, 0.22, 0.22). `miolo` can go past 1 (here 1.03) and
        // `c` clamps it to 255.
        float[] ponta = { Math.min(1, aura[0] * 0.80f + 0.22f), Math.min(1, aura[1] * 0.80f + 0.22f), Math.min(1, aura[2] * 0.80f + 0.22f) };
        float[] miolo = { aura[0] * 0.25f + 0.78f, aura[1] * 0.25f + 0.78f, aura[2] * 0.25f + 0.78f};
        Vec3 pes = MeditacaoClient.base;
        float e = MeditacaoClient.tam();
        float larg = forca * (1.0f - fina) * e;
        if (larg <= 0.005f) return;
        float vel = 0.55f;
        float altura = 1.35f * e;
        int K = 9;
        // Reused for every ribbon; it is fully overwritten before each use.
        Vec3[] pts = new Vec3[K + 1];
        // Thirty-four ribbons, each of K = 9 segments built from 10 points.
        for (int i = 0; i < 34; i++) {
            double ang = (float) Math.PI * 2 * h(i, 1) + t * 0.5 * vel * (h(i, 2) - 0.5);
            double r = (0.30 + 0.30 * h(i, 3)) * (1.0 - 0.6 * fina) * e;
            Vec3 base = pes.m_82520_(Math.cos(ang) * r, 0.05 * e + altura * h(i, 4), Math.sin(ang) * r);
            double comp = (1.2 + 2.4 * h(i, 5)) * forca * (1.0 - 0.75 * fina) * e;
            double fase = t * (2.6 + 2.6 * h(i, 6)) * vel + i * 1.7;
            // cada fita ondula de lado e abre para fora na ponta
            Vec3 lado = new Vec3(Math.cos(ang + 1.57), 0, Math.sin(ang + 1.57));
            Vec3 fora = new Vec3(Math.cos(ang), 0, Math.sin(ang));
            for (int j = 0; j <= K; j++) {
                double uu = j / (double) K;
                // The sideways wave is multiplied by uu, so each ribbon's root stays fixed and the
                // tip swings most.
                double onda = Math.sin(fase - uu * 3.6) * 0.30 * uu
                            + Math.sin(fase * 0.63 + uu * 6.0) * 0.08 * uu;
                // Each point goes up by comp·uu, sideways by the wave, and outward by 0.30·uu²,
                // which flares the tips.
                pts[j] = base.m_82520_(0, comp * uu, 0)
                    .m_82549_(lado.m_82490_(onda * forca * e))
                    .m_82549_(fora.m_82490_((0.30 * uu * uu) * (1.0f - fina) * e));
            }
            float brilho = 0.75f + 0.25f * Mth.m_14031_(t * 7 * vel + i);
            for (int j = 0; j < K; j++) {
                float u0 = j / (float) K, u1 = (j + 1) / (float) K;
                // Width tapers as (1 − u)^0.8 to a 0.012 floor. Alpha tapers as (1 − u)^0.7, so
                // the last point has alpha 0.
                float w0 = 0.2f * (float) Math.pow(1 - u0, 0.8) * larg + 0.012f;
                float w1 = 0.2f * (float) Math.pow(1 - u1, 0.8) * larg + 0.012f;
                float a0 = (float) Math.pow(1 - u0, 0.7) * 0.9f * forca * brilho;
                float a1 = (float) Math.pow(1 - u1, 0.7) * 0.9f * forca * brilho;
                fita(b, m, cam, pts[j], pts[j + 1], w0, w1, mistura(fundo, ponta, u0), a0, mistura(fundo, ponta, u1), a1);
                // A bright core a third as wide. Its alpha ramps with min(1, 3u), so it is absent
                // at the root and full from a third of the way up.
                fita(b, m, cam, pts[j], pts[j + 1], w0 * 0.32f, w1 * 0.32f, miolo, a0 * 0.75f * Math.min(1, u0 * 3), miolo, a1 * 0.75f * Math.min(1, u1 * 3));
            }
        }
        // brilho difuso no meio da coluna
        TreinoMundo.brilho(b, m, cam, pes.m_82520_(0, altura * 0.55, 0), 1.5f * forca * (1.0f - 0.5f * fina), c(fundo[0]), c(fundo[1]), c(fundo[2]), (int) (76.5f * forca * (1.0f - fina)));
        // fagulhas subindo
        for (int i = 0; i < 24; i++) {
            // Twenty-four embers, each with its own speed (0.35–0.65 of `vel` per second) and
            // phase.
            float uu = (t * (0.35f + 0.30f * h(i, 7)) * vel + h(i, 8)) % 1.0f;
            double ang = (float) Math.PI * 2 * h(i, 9);
            double r = (0.35 + 0.9 * h(i, 10)) * (1.0 - 0.5 * fina) * e;
            // The angle advances with uu, so embers spiral as they rise.
            Vec3 p = pes.m_82520_(Math.cos(ang + uu) * r, (0.2 + 3.0 * uu * forca) * e, Math.sin(ang + uu) * r);
            TreinoMundo.brilho(b, m, cam, p, 0.045f + 0.035f * h(i, 11), c(ponta[0]), c(ponta[1]), c(ponta[2]), (int) (255 * (1.0f - uu) * 0.95f * forca * (1.0f - fina)));
        }
    }

    /** Pingos escuros subindo na borda do círculo de tinta. */
    private static void pingosDeTinta(BufferBuilder b, Matrix4f m, Vec3 cam, float parcial) {
        float raio = MeditacaoClient.tintaRaio(parcial);
        // Drawn only while the ink radius is between 0.6 and 40.
        if (raio > 40 || raio < 0.6f) return;
        float t = (relogio + parcial) / 20f;
        Vec3 pes = MeditacaoClient.base;
        for (int i = 0; i < 60; i++) {
            double ang = (float) Math.PI * 2 * h(i, 60);
            // Sixty drops on the ring edge (0.95–1.02 of the radius), each rising 1.6 over a 2 s
            // cycle and shrinking as it goes.
            float u = (t * 0.5f + h(i, 61)) % 1.0f;
            double rr = raio * (0.95 + 0.07 * h(i, 62));
            Vec3 p = pes.m_82520_(Math.cos(ang) * rr, 0.1 + 1.6 * u, Math.sin(ang) * rr);
            // Near-black at alpha 230; this only works in the normal-blend batch where it is
            // drawn.
            TreinoMundo.brilho(b, m, cam, p, 0.05f + 0.07f * h(i, 63) * (1 - u), 0x03, 0x02, 0x05, 230);
        }
    }

    /** Brilho e riscos nos olhos do modelo enquanto eles abrem. */
    private static void olhosAbrindo(BufferBuilder b, Matrix4f m, Vec3 cam, float parcial, float[] aura) {
        // `MeditacaoClient.olhos` drives opening: glow size grows by up to 40% and all alphas
        // scale with k.
        float k = MeditacaoClient.olhos(parcial);
        if (k <= 0.001f) return;
        Vec3[] olhos = OlhosDoModelo.olhos();
        float e = MeditacaoClient.tam();
        int ar = c(aura[0]), ag = c(aura[1]), ab = c(aura[2]);
        for (Vec3 p : olhos) {
            TreinoMundo.brilho(b, m, cam, p, 0.045f * e * (1.0f + 0.4f * k), ar, ag, ab, (int) (255 * k));
            TreinoMundo.brilho(b, m, cam, p, 0.014f * e, 0xFF, 0xFF, 0xFF, (int) (255 * k));
            // dois riscos deitados e um curto em pé
            risco(b, m, cam, p, 0.30f * e * k, 0.006f * e, true, ar, ag, ab, (int) (230 * k));
            risco(b, m, cam, p, 0.12f * e * k, 0.004f * e, true, 0xFF, 0xFF, 0xFF, (int) (205 * k));
            risco(b, m, cam, p, 0.07f * e * k, 0.004f * e, false, 0xFF, 0xFF, 0xFF, (int) (180 * k));
        }
    }

    /** Olhos vermelhos da sombra, quando ela existe. */
    private static void olhosDaSombra(BufferBuilder b, Matrix4f m, Vec3 cam, float parcial) {
        // A null result means no shadow is present and nothing is drawn.
        Vec3[] olhos = SombraCopia.olhos(parcial);
        if (olhos == null) return;
        for (Vec3 p : olhos) {
            // Three layered glows: a small pale core, a red middle and a wide faint halo at alpha
            // 90.
            TreinoMundo.brilho(b, m, cam, p, 0.020f, 0xFF, 0x78, 0x6E, 255);
            TreinoMundo.brilho(b, m, cam, p, 0.045f, 0xFF, 0x1F, 0x14, 255);
            TreinoMundo.brilho(b, m, cam, p, 0.120f, 0xFF, 0x1E, 0x14, 90);
        }
    }

    /**
     * Halo atrás de cada ser vivo próximo que não é jogador, e um halo vermelho atrás
     * da sombra.
     */
    private static void contraluz(BufferBuilder b, Matrix4f m, Vec3 cam, float parcial) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // A pulse between 0.76 and 1.0, with a period of 2π / 0.12 ≈ 52 ticks.
        float pulso = 0.88f + 0.12f * Mth.m_14031_((relogio + parcial) * 0.12f);
        for (Entity e : mc.f_91073_.m_104735_()) {
            // Only living non-player entities get a halo.
            if (!(e instanceof LivingEntity) || e instanceof Player) continue;
            // Skips entities for which `m_6084_` is false or whose `m_20238_` value for `cam`
            // exceeds 64 × 64.
            if (!e.m_6084_() || e.m_20238_(cam) > 64.0 * 64.0) continue;
            // `SombraCopia` is only called when "dragonminez" is loaded; the shadow's own entity
            // gets no violet halo.
            if (ModList.get().isLoaded("dragonminez") && SombraCopia.esconde(e)) continue;
            halo(b, m, cam, e.m_20318_(parcial), e.m_20206_(), e.m_20205_(), 160, 70, 255, pulso);
        }
        if (ModList.get().isLoaded("dragonminez")) {
            Vec3 pes = SombraCopia.pes(parcial);
            // The shadow gets a red halo at a fixed 1.8 height and 0.6 width.
            if (pes != null) halo(b, m, cam, pes, 1.8f, 0.6f, 255, 45, 35, pulso);
        }
    }

    /**
     * Leque em elipse virado para a câmera, atrás da entidade: cheio no centro e
     * transparente na borda.
     */
    private static void halo(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 pes,
                             float alto, float largo, int cr, int cg, int cb, float pulso) {
        Vec3 meio = pes.m_82520_(0, alto * 0.5, 0);
        Vec3 longe = meio.m_82546_(cam);
        // Too close to the camera the direction is undefined, so the halo is skipped.
        if (longe.m_82556_() < 0.0001) return; // câmera no centro: sem direção
        // centro empurrado para trás da entidade, longe da câmera
        Vec3 c = meio.m_82549_(longe.m_82541_().m_82490_(largo * 0.5 + 0.35));
        // Height 1.8 at full pulse gives r ≈ 1.85 vertically and 0.62 of that (≈ 1.15) across.
        float r = (alto * 0.78f + 0.45f) * pulso;
        Vec3 n = cam.m_82546_(c).m_82541_();
        // The helper axis swaps to X when `n` is nearly vertical, so the cross product doesn't
        // vanish.
        Vec3 aux = Math.abs(n.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = n.m_82537_(aux).m_82541_();
        Vec3 w = n.m_82537_(u).m_82541_();
        int lados = 24;
        int miolo = (int) (150 * pulso);
        // Twenty-four slices, each a QUADS entry whose first two vertices are the same center,
        // giving one triangle per quad.
        for (int i = 0; i < lados; i++) {
            double a0 = (float) Math.PI * 2 * i / lados;
            double a1 = (float) Math.PI * 2 * (i + 1) / lados;
            Vec3 p0 = c.m_82549_(u.m_82490_(Math.cos(a0) * r * 0.62)).m_82549_(w.m_82490_(Math.sin(a0) * r));
            Vec3 p1 = c.m_82549_(u.m_82490_(Math.cos(a1) * r * 0.62)).m_82549_(w.m_82490_(Math.sin(a1) * r));
            // fatia do leque: centro opaco, borda transparente
            TreinoMundo.v(b, m, (float) c.f_82479_, (float) c.f_82480_, (float) c.f_82481_, cr, cg, cb, miolo);
            TreinoMundo.v(b, m, (float) c.f_82479_, (float) c.f_82480_, (float) c.f_82481_, cr, cg, cb, miolo);
            TreinoMundo.v(b, m, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_, cr, cg, cb, 0);
            TreinoMundo.v(b, m, (float) p0.f_82479_, (float) p0.f_82480_, (float) p0.f_82481_, cr, cg, cb, 0);
        }
    }

    /** Surgimento: traços que correm para o ponto e fagulhas subindo, somendo no fim. */
    private static void surge(BufferBuilder b, Matrix4f m, Vec3 cam, Surge s, float parcial) {
        float idade = relogio - s.t0 + parcial;
        // Fades from 1 to 0 between ages 32 and 44 ticks, matching `SURGE_TICKS`.
        float vida = 1.0f - MeditacaoClient.suave(MeditacaoClient.faixa(idade, 32, 44));
        if (vida <= 0.01f) return;
        float t = idade / 20f;
        // traços que nascem longe e correm para dentro
        for (int i = 0; i < 30; i++) {
            double ang = (float) Math.PI * 2 * h(i, 300);
            float u = (t * 0.55f + h(i, 302)) % 1.0f;
            // Ease-out on u: each streak's distance shrinks from 1.6–3.2 to 0 fastest at first.
            float sai = 1 - (1 - u) * (1 - u) * (1 - u);
            double r0 = (1.6 + 1.6 * h(i, 301)) * (1.0f - sai);
            double y = 0.1 + 2.0 * h(i, 304);
            // Each streak spans from 0.5 to 0.05 beyond its current distance and lifts 0.1 toward
            // the point.
            Vec3 p0 = s.pos.m_82520_(Math.cos(ang) * (r0 + 0.5), y, Math.sin(ang) * (r0 + 0.5));
            Vec3 p1 = s.pos.m_82520_(Math.cos(ang) * (r0 + 0.05), y + 0.1, Math.sin(ang) * (r0 + 0.05));
            fita(b, m, cam, p0, p1, 0.025f, 0.025f, TreinoCor.TRACO, 0.8f * (1 - u) * vida, TreinoCor.TRACO, 0.8f * (1 - u) * vida);
        }
        // Sixteen pale sparks rise 2.4 over a 2.5 s cycle around the surge point.
        for (int i = 0; i < 16; i++) {
            float u = (t * 0.4f + h(i, 310)) % 1.0f;
            double ang = (float) Math.PI * 2 * h(i, 311);
            double r = 0.7 + 0.8 * h(i, 312);
            Vec3 p = s.pos.m_82520_(Math.cos(ang) * r, 0.1 + 2.4 * u, Math.sin(ang) * r);
            TreinoMundo.brilho(b, m, cam, p, 0.030f + 0.020f * h(i, 313), 0xED, 0xF5, 0xFF, (int) (230 * (1 - u) * vida));
        }
    }

    /** Disco no plano dir/cima, em leque a partir do centro. */
    private static void disco(BufferBuilder b, Matrix4f m, Vec3 c, float r, Vec3 dir, Vec3 cima, int[] cor, int lados) {
        // Emits `lados` triangles in a fan from the center, so it belongs only in the TRIANGLES
        // batch of `solidos`.
        if (r <= 0.002f) return;
        for (int i = 0; i < lados; i++) {
            double a0 = (float) Math.PI * 2 * i / lados;
            double a1 = (float) Math.PI * 2 * (i + 1) / lados;
            Vec3 p0 = c.m_82549_(dir.m_82490_(Math.cos(a0) * r)).m_82549_(cima.m_82490_(Math.sin(a0) * r));
            Vec3 p1 = c.m_82549_(dir.m_82490_(Math.cos(a1) * r)).m_82549_(cima.m_82490_(Math.sin(a1) * r));
            tri(b, m, c, p0, p1, cor);
        }
    }

    /**
     * Three opaque vertices, which is the unit the TRIANGLES batch expects.
     */
    private static void tri(BufferBuilder b, Matrix4f m, Vec3 p0, Vec3 p1, Vec3 p2, int[] cor) {
        TreinoMundo.v(b, m, (float) p0.f_82479_, (float) p0.f_82480_, (float) p0.f_82481_, cor[0], cor[1], cor[2], 255);
        TreinoMundo.v(b, m, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_, cor[0], cor[1], cor[2], 255);
        TreinoMundo.v(b, m, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_, cor[0], cor[1], cor[2], 255);
    }

    /** Fita de quatro vértices, alinhada à câmera, com largura e cor por ponta. */
    private static void fita(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 p0, Vec3 p1,
                             float w0, float w1, float[] c0, float a0, float[] c1, float a1) {
        // Skipped when both ends are nearly transparent.
        if (a0 <= 0.004f && a1 <= 0.004f) return;
        Vec3 d = p1.m_82546_(p0);
        // Each end is offset perpendicular to both the segment and the line to the camera, so the
        // strip faces the viewer.
        Vec3 n0 = d.m_82537_(cam.m_82546_(p0));
        Vec3 n1 = d.m_82537_(cam.m_82546_(p1));
        // A zero-length segment, or one pointing at the camera, has no width direction and is
        // skipped.
        if (n0.m_82556_() < 1e-12 || n1.m_82556_() < 1e-12) return;
        n0 = n0.m_82541_().m_82490_(w0);
        n1 = n1.m_82541_().m_82490_(w1);
        // Alphas are clamped to 0..1 before scaling, since callers pass products that can exceed
        // 1.
        int ia0 = (int) (255 * Mth.m_14036_(a0, 0, 1));
        int ia1 = (int) (255 * Mth.m_14036_(a1, 0, 1));
        TreinoMundo.v(b, m, (float) (p0.f_82479_ - n0.f_82479_), (float) (p0.f_82480_ - n0.f_82480_), (float) (p0.f_82481_ - n0.f_82481_), c(c0[0]), c(c0[1]), c(c0[2]), ia0);
        TreinoMundo.v(b, m, (float) (p0.f_82479_ + n0.f_82479_), (float) (p0.f_82480_ + n0.f_82480_), (float) (p0.f_82481_ + n0.f_82481_), c(c0[0]), c(c0[1]), c(c0[2]), ia0);
        TreinoMundo.v(b, m, (float) (p1.f_82479_ + n1.f_82479_), (float) (p1.f_82480_ + n1.f_82480_), (float) (p1.f_82481_ + n1.f_82481_), c(c1[0]), c(c1[1]), c(c1[2]), ia1);
        TreinoMundo.v(b, m, (float) (p1.f_82479_ - n1.f_82479_), (float) (p1.f_82480_ - n1.f_82480_), (float) (p1.f_82481_ - n1.f_82481_), c(c1[0]), c(c1[1]), c(c1[2]), ia1);
    }

    /**
     * Risco fino virado para a câmera, com meio comprimento {@code meio} e meia
     * espessura {@code esp}: deitado (horizontal) ou em pé.  As pontas são transparentes.
     */
    private static void risco(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 p, float meio, float esp,
                              boolean deitado, int cr, int cg, int cb, int a) {
        // Very short or fully transparent streaks are skipped.
        if (meio <= 0.002f || a <= 0) return;
        Vec3 n = cam.m_82546_(p);
        if (n.m_82556_() < 1e-8) return;
        n = n.m_82541_();
        Vec3 horiz = n.m_82537_(new Vec3(0, 1, 0));
        // If the view is vertical, world X stands in for the horizontal axis.
        if (horiz.m_82556_() < 1e-8) horiz = new Vec3(1, 0, 0);
        horiz = horiz.m_82541_();
        Vec3 vert = horiz.m_82537_(n).m_82541_();
        // `deitado` picks the long axis: horizontal on screen, with width along the vertical, or
        // the reverse.
        Vec3 ao = deitado ? horiz : vert;
        Vec3 larg = deitado ? vert : horiz;
        Vec3 e0 = p.m_82546_(ao.m_82490_(meio));
        Vec3 e1 = p.m_82549_(ao.m_82490_(meio));
        Vec3 w = larg.m_82490_(esp);
        // pontas transparentes, meio com alfa cheio
        TreinoMundo.v(b, m, (float) e0.f_82479_, (float) e0.f_82480_, (float) e0.f_82481_, cr, cg, cb, 0);
        TreinoMundo.v(b, m, (float) (p.f_82479_ - w.f_82479_), (float) (p.f_82480_ - w.f_82480_), (float) (p.f_82481_ - w.f_82481_), cr, cg, cb, a);
        TreinoMundo.v(b, m, (float) (p.f_82479_ + w.f_82479_), (float) (p.f_82480_ + w.f_82480_), (float) (p.f_82481_ + w.f_82481_), cr, cg, cb, a);
        TreinoMundo.v(b, m, (float) e0.f_82479_, (float) e0.f_82480_, (float) e0.f_82481_, cr, cg, cb, 0);
        TreinoMundo.v(b, m, (float) e1.f_82479_, (float) e1.f_82480_, (float) e1.f_82481_, cr, cg, cb, 0);
        TreinoMundo.v(b, m, (float) (p.f_82479_ + w.f_82479_), (float) (p.f_82480_ + w.f_82480_), (float) (p.f_82481_ + w.f_82481_), cr, cg, cb, a);
        TreinoMundo.v(b, m, (float) (p.f_82479_ - w.f_82479_), (float) (p.f_82480_ - w.f_82480_), (float) (p.f_82481_ - w.f_82481_), cr, cg, cb, a);
        TreinoMundo.v(b, m, (float) e1.f_82479_, (float) e1.f_82480_, (float) e1.f_82481_, cr, cg, cb, 0);
    }

    private static float[] mistura(float[] a, float[] b, float k) {
        return TreinoCor.mistura(a, b, k);
    }

    /**
     * Maps 0..1 to 0..255 by truncating and clamping: 1.03 gives 262, which becomes 255, and
     * negative values become 0.
     */
    private static int c(float v) { return Mth.m_14045_((int) (v * 255), 0, 255); }

    /** Cor do chão escurecida/clareada, para a poeira casar com o palco. */
    private static int[] cor(float[] base, float k, float branco) {
        // Scales the base color by `k`, adds `branco` to every channel, then clamps through `c`.
        return new int[]{ c(base[0] * k + branco), c(base[1] * k + branco), c(base[2] * k + branco) };
    }

    /**
     * Deterministic pseudo-random value in [0, 1): the fractional part of a scaled sine of (a, b).
     * Callers vary `b` per attribute so one index gets independent-looking values that stay fixed
     * from frame to frame.
     */
    private static float h(int a, int b) {
        double s = Math.sin(a * 12.9898 + b * 78.233) * 43758.5453;
        return (float) (s - Math.floor(s));
    }
}
