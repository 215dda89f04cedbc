/*
 * Renders the variant-37 transformation scene on the client and supplies its timing curves to the
 * rest of the cinema code. Every effect is driven by the scene time t in seconds from
 * TransformCinemaArcos.tempoCena(). eclipse, sangue and brilhoSangue turn t into progress values
 * that feed the sky uniforms, stage tints, moon shading and screen-filter parameters, and 13.83
 * splits the pre-change and post-change branches. fundo draws sky, hills, moon, floor, flowers and
 * far panels; efeitos draws the effects around the actor, and both collect coloured geometry in a
 * Lote before sending it to three batch types. Shared static state is the sky shader, the stage
 * meshes (rebuilt only when the block atlas moves), the cached moon mesh and the last seen actor
 * ids.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * Cinema da variante 37 (Daima Carmesim): ceu, palco, efeitos do ator e filtros de tela.
 */
public final class TransformCinemaDaimaCarmesim extends RenderType {

    /**
     * Private and not called anywhere in this class; only the static members are used.
     */
    private TransformCinemaDaimaCarmesim(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * Batch type shared by the grass floor, the flowers and the feathers. emitir and the feather
     * loop in efeitos write the same chain of attributes for each vertex, so both writers must
     * stay in step with this vertex format.
     */
    private static final RenderType PALCO = m_173215_("zenkai_carmesim_palco", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 1 << 18, false, false,
            RenderType.CompositeState.m_110628_().m_173292_(RenderType.f_173114_).m_173290_(RenderType.f_110145_).m_110685_(RenderType.f_110134_)
                    .m_110661_(RenderType.f_110110_).m_110671_(RenderType.f_110152_).m_110677_(RenderType.f_110154_).m_110663_(RenderType.f_110113_)
                    .m_110687_(RenderType.f_110114_).m_110691_(false));

    /**
     * RGB triples in 0..1. No code here writes into them: mistura and mul return new arrays, and
     * Lote copies colour values into its own buffers.
     */
    private static final float[] BRANCO    = {1.00f, 1.00f, 1.00f};
    private static final float[] PRATA     = {0.80f, 0.86f, 1.00f};
    private static final float[] CARMIM    = {0.88f, 0.08f, 0.18f};
    private static final float[] SANGUE    = {1.00f, 0.14f, 0.12f};
    private static final float[] BRASA     = {1.00f, 0.42f, 0.12f};
    private static final float[] PENA      = {0.96f, 0.97f, 1.00f};   // pena: branco gelo
    private static final float[] COBRE_LUA = {0.74f, 0.20f, 0.10f};   // cor da umbra total
    private static final float[] GRAMA     = {0.57f, 0.74f, 0.35f};   // tinta do tapete
    private static final float MEDIA_GRAMA = 0.5782f;                 // media do tapete, usada nos panos de longe

    /**
     * World up, used as the reference axis for cross products and as the normal of floor rings.
     */
    private static final Vec3 CIMA = new Vec3(0, 1, 0);

    // Shader proprio do ceu; null se nao carregou ou falhou: fica o ceu do jogo.
    private static ShaderInstance ceuShader;

    /**
     * All four conditions must hold at once, so the scene only counts as active for variant 37 of
     * the superforms arc.
     */
    public static boolean ativo() { return TransformCinemaClient.ativa() && TransformCinemaClient.arcos() && TransformCinemaArcos.superforms() && TransformCinemaSuperforms.variante() == 37; }

    // Progresso do eclipse: sobe por degraus nas marcas de tempo.
    static float eclipse(float t) {
        // Progress climbs in steps at these marks. Before 5.60 it eases from 0.18 toward 0.32; for
        // example, t = 3 gives suave(0.536) ≈ 0.554 and p ≈ 0.257.
        float[] DEG = {5.60f, 8.25f, 10.90f, 13.83f};
        float p = 0.18f + 0.14f * suave(t / DEG[0]);
        // The loop does not break, so the last mark already reached sets p. Each later step starts
        // from the previous CA_NIVEIS level. Because a step settles in 0.65 s and the marks are at
        // least 2.65 s apart, the previous step has always finished first.
        for (int i = 0; i < DEG.length; i++) if (!(t < DEG[i])) {
            float de = i == 0 ? p : TransformCinemaSuperformsPlanos.CA_NIVEIS[i - 1];
            // Cubic ease-out over 0.65 s. Half-way (u = 0.5) gives 1 − 0.125 = 0.875 of the jump.
            float u = Math.min(1f, (t - DEG[i]) / 0.65f); u = 1 - (1 - u) * (1 - u) * (1 - u);
            p = de + (TransformCinemaSuperformsPlanos.CA_NIVEIS[i] - de) * u;
        }
        return p;
    }

    /**
     * CA_UMBRA is read here and in lua as {radius, start u, start v, end u, end v, edge width}.
     * The umbra centre moves linearly from start to end as eclipse progress p goes from 0 to 1.
     */
    private static float[] umbraCentro(float p) {
        return new float[]{TransformCinemaSuperformsPlanos.CA_UMBRA[1] + (TransformCinemaSuperformsPlanos.CA_UMBRA[3] - TransformCinemaSuperformsPlanos.CA_UMBRA[1]) * p,
                TransformCinemaSuperformsPlanos.CA_UMBRA[2] + (TransformCinemaSuperformsPlanos.CA_UMBRA[4] - TransformCinemaSuperformsPlanos.CA_UMBRA[2]) * p};
    }

    // Quanto da cena ja virou sangue (0..1); 1 depois da mudanca.
    static float sangue(float t) {
        // Maps eclipse progress 0.30..1.00 onto 0..1 with smoothstep; for example, progress 0.65
        // gives suave(0.5) = 0.5. From 13.83 it is held at 1 regardless of the eclipse.
        return t < 13.83f ? suave((eclipse(t) - 0.30f) / 0.70f) : 1f;
    }

    private static float cobertura(float t) {
        float[] u = umbraCentro(eclipse(t));
        // Overlap estimate in moon-radius units (the moon disk has radius 1 in u, v). It is 0 when
        // the centre distance is radius + 1 (the disks just touch) and 1 once the distance is
        // radius − 1 or less. A distance equal to the radius gives (r + 1 − r) / 2 = 0.5.
        return clamp((TransformCinemaSuperformsPlanos.CA_UMBRA[0] + 1f - (float) Math.hypot(u[0], u[1])) / 2f);
    }

    // Intensidade do sangue, so maior que zero apos a mudanca, com impulsos nas marcas.
    static float brilhoSangue(float t) {
        // Zero before the change, so the terms that scale with it in ceu, lua, tinta* and efeitos
        // add nothing until 13.83.
        if (t < 13.83f) return 0f;
        // Base ramps from 0.55 to 1.0 over 1.2 s (done by 15.03), and the three soco pulses are
        // added on top. The sum is not clamped, so callers that mix colours with it can pass k
        // above 1.
        return 0.55f + 0.45f * suave((t - 13.83f) / 1.20f)
                + 0.5f * soco(t, 17.99f, 0.7f) + 0.35f * soco(t, 21.89f, 0.8f)
                + 0.25f * soco(t, 19.79f, 0.6f);
    }

    static void registrar(RegisterShadersEvent e) {
        // Cleared first so that a failed reload leaves no shader from an earlier resource load;
        // desenharCeu then skips the custom sky.
        ceuShader = null;
        try {
            // The field is only filled through the callback once the event accepts the shader, not
            // when the ShaderInstance is built.
            e.registerShader(new ShaderInstance(e.getResourceProvider(),
                    new ResourceLocation("zenkaismp", "cinema_ceu_carmesim"),
                    DefaultVertexFormat.f_85814_), s -> ceuShader = s);
        } catch (IOException | RuntimeException ex) {
            // IOException from loading and runtime errors are both swallowed with a warning, so a
            // missing shader never blocks registration of the others.
            ZenkaiCore.LOGGER.warn("[Cinema] Ceu da Carmesim indisponivel; fica o ceu do jogo.", ex);
        }
    }

    // Uniforms: Ze (zenite, 0-2), Hz (horizonte, 3-5), LuaC (cor da lua, 6-8), LuaK (9), Estrelas (10).
    private static float[] ceu(float t) {
        // The 11 floats are laid out as in the uniform comment above and consumed index by index
        // in desenharCeu. Before the change, colours blend from night blue to red by sangue and
        // coverage dims the moon.
        float sg = sangue(t); float[] r = new float[11];
        if (t < 13.83f) {
            float cob = cobertura(t);
            poe(r, 0, mistura(new float[]{0.012f, 0.020f, 0.055f}, new float[]{0.030f, 0.004f, 0.012f}, sg));
            poe(r, 3, mistura(new float[]{0.070f, 0.100f, 0.200f}, new float[]{0.080f, 0.020f, 0.025f}, sg));
            poe(r, 6, mistura(new float[]{0.750f, 0.820f, 1.000f}, new float[]{1.000f, 0.220f, 0.120f}, sg));
            // Moon brightness: with sg = 0 it goes from 1.0 (cob = 0) down to 0.35 (cob = 1); at
            // sg = 1 it is 0.25.
            r[9] = (0.35f + 0.65f * (1 - cob)) * (1 - sg) + 0.25f * sg;
            // Stars go from 0.45 to 1.0 as coverage crosses 0.35..0.9, so they appear while the
            // umbra covers the moon.
            r[10] = 0.45f + 0.55f * passo(0.35f, 0.9f, cob);
        } else {
            // After the change, zenith and moon colour are fixed, and only the horizon glow and
            // moon brightness follow brilhoSangue.
            float b = brilhoSangue(t);
            poe(r, 0, new float[]{0.006f, 0.003f, 0.005f});
            poe(r, 3, mistura(new float[]{0.045f, 0.010f, 0.014f}, new float[]{0.070f, 0.014f, 0.020f}, 0.4f * b));
            poe(r, 6, new float[]{1.000f, 0.220f, 0.120f});
            r[9] = 0.25f + 0.2f * b; r[10] = 0.9f;
        }
        return r;
    }

    private static void desenharCeu(RenderLevelStageEvent e, float[] c, Vec3 luaD) {
        // With no shader the method returns before touching any GL state, leaving whatever sky the
        // game drew.
        if (ceuShader == null) return;
        // So rotacao: o ceu segue a camera, sem parallax.
        Matrix4f vista = new Matrix4f(e.getPoseStack().m_85850_().m_252922_());
        // Translation is zeroed so the sky depends only on the camera's rotation.
        vista.setTranslation(0, 0, 0);
        // Inverse of projection times the rotation-only view, passed as InvVista for screen
        // positions to be turned back into view directions.
        Matrix4f inversa = new Matrix4f(e.getProjectionMatrix()).mul(vista).invert();
        // The shader and the four GL flags are captured before any change so the finally block can
        // put them back exactly.
        ShaderInstance anterior = RenderSystem.getShader();
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean prof = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean escreve = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        try {
            // Depth test with LEQUAL and depth writes off: the quad writes no depth, so anything
            // drawn after it still covers it.
            RenderSystem.enableDepthTest(); RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(false); RenderSystem.disableBlend(); RenderSystem.disableCull();
            ceuShader.m_173356_("InvVista").m_5679_(inversa);
            ceuShader.m_173356_("Ze").m_5889_(c[0], c[1], c[2]); ceuShader.m_173356_("Hz").m_5889_(c[3], c[4], c[5]);
            // Below-horizon colour is the horizon colour at 45% brightness.
            ceuShader.m_173356_("Chao").m_5889_(c[3] * 0.45f, c[4] * 0.45f, c[5] * 0.45f);
            ceuShader.m_173356_("LuaD").m_5889_((float) luaD.f_82479_, (float) luaD.f_82480_, (float) luaD.f_82481_);
            ceuShader.m_173356_("LuaC").m_5889_(c[6], c[7], c[8]); ceuShader.m_173356_("LuaK").m_5985_(c[9]);
            ceuShader.m_173356_("Estrelas").m_5985_(c[10]); ceuShader.m_173356_("Branco").m_5985_(0f);
            // A lambda reading the static field; it is evaluated during the draw below, while the
            // field is still set.
            RenderSystem.setShader(() -> ceuShader);
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
            // Four corners spanning −1..1 on x and y at z = 0, the full clip-space square, in the
            // position-only format the shader was registered with.
            b.m_5483_(-1, -1, 0).m_5752_(); b.m_5483_(1, -1, 0).m_5752_(); b.m_5483_(1, 1, 0).m_5752_(); b.m_5483_(-1, 1, 0).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());
        } catch (RuntimeException ex) {
            ceuShader = null; // falhou no meio: nos proximos quadros fica o ceu do jogo
            ZenkaiCore.LOGGER.warn("[Cinema] Ceu da Carmesim falhou; fica o ceu do jogo.", ex);
        } finally {
            // Restores the depth mask before the depth-test flag, then blend and cull, using the
            // values read before the try.
            RenderSystem.depthMask(escreve); if (prof) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            // Puts back the shader that was current on entry, even when drawing threw.
            RenderSystem.setShader(() -> anterior);
        }
    }

    // Malha de vertices (x, y, z, u, v, r, g, b) num float[] que cresce.
    private static final class Malha {
        /**
         * Starts at 8192 floats (1024 vertices) and n counts floats written, not vertices.
         */
        float[] d = new float[1 << 13];
        int n;

        void v(double x, double y, double z, float u, float w, float r, float g, float b) {
            // Capacity doubles whenever the next 8 floats would not fit, so v never writes past
            // the array.
            if (n + 8 > d.length) d = Arrays.copyOf(d, d.length * 2);
            d[n++] = (float) x; d[n++] = (float) y; d[n++] = (float) z;
            d[n++] = u; d[n++] = w; d[n++] = r; d[n++] = g; d[n++] = b;
        }

        /**
         * Flat 1×1 quad on y = 0 from (i, j) to (i + 1, j + 1), with the sprite's UV bounds on its
         * corners.
         */
        void ladrilho(TextureAtlasSprite sp, int i, int j, float r, float g, float b) {
            v(i, 0, j, sp.m_118409_(), sp.m_118412_(), r, g, b); v(i + 1, 0, j, sp.m_118410_(), sp.m_118412_(), r, g, b);
            v(i + 1, 0, j + 1, sp.m_118410_(), sp.m_118411_(), r, g, b); v(i, 0, j + 1, sp.m_118409_(), sp.m_118411_(), r, g, b);
        }

        /**
         * Two vertical quads of width larg and height alt, crossed at 90° and turned by giro
         * around the vertical axis, with the sprite's full UV range on each.
         */
        void cruz(TextureAtlasSprite sp, double x, double z, double alt, double larg, double giro, float r, float g, float b) {
            for (int k = 0; k < 2; k++) {
                double a = giro + k * Math.PI / 2;
                double cx = Math.cos(a) * larg / 2, cz = Math.sin(a) * larg / 2;
                v(x - cx, 0, z - cz, sp.m_118409_(), sp.m_118412_(), r, g, b);
                v(x + cx, 0, z + cz, sp.m_118410_(), sp.m_118412_(), r, g, b);
                v(x + cx, alt, z + cz, sp.m_118410_(), sp.m_118411_(), r, g, b);
                v(x - cx, alt, z - cz, sp.m_118409_(), sp.m_118411_(), r, g, b);
            }
        }
    }

    private static TextureAtlasSprite sprite(Function<ResourceLocation, TextureAtlasSprite> atlas, String nome) {
        return atlas.apply(new ResourceLocation("minecraft", nome));
    }

    /**
     * Parallel tables: FLORES_ACUM is the cumulative chance of each entry, so the shares are 30%,
     * 25%, 15% and 30%.
     */
    private static final String[] FLORES = {"oxeye_daisy", "lily_of_the_valley", "azure_bluet", "grass"};
    private static final float[] FLORES_ACUM = {0.30f, 0.55f, 0.70f, 1.0f};

    /**
     * Built by montar and reused each frame. longe holds {x0, z0, r, g, b} per 8×8 panel.
     */
    private static Malha chao, flores; private static float[][] longe;
    /**
     * NaN compares unequal to every key, so the first call to montar always builds.
     */
    private static float chaveAtlas = Float.NaN;

    // Refaz as malhas do palco so quando o atlas muda.
    private static void montar() {
        Function<ResourceLocation, TextureAtlasSprite> atlas = Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_);
        TextureAtlasSprite grama = sprite(atlas, "block/grass_block_top");
        // Key from the grass sprite's atlas UVs. It changes when the atlas is rebuilt with the
        // sprite elsewhere, and that is what triggers a rebuild.
        float chave = grama.m_118409_() * 31f + grama.m_118411_();
        if (chao != null && chave == chaveAtlas) return;
        chaveAtlas = chave;

        // Tapete: disco de ladrilhos de 1 bloco, raio 30.
        chao = new Malha();
        // Keeps tiles whose corner (i, j) lies within radius 30, about π·900 ≈ 2800 tiles.
        for (int i = -30; i < 30; i++) for (int j = -30; j < 30; j++) {
            if (i * i + j * j > 30 * 30) continue;
            // Per-tile brightness 0.82..1.0 from the hash, fixed for a given (i, j) so it does not
            // flicker between rebuilds.
            float luz = 0.82f + 0.18f * hh(i + 400, j + 900);
            chao.ladrilho(grama, i, j, GRAMA[0] * luz, GRAMA[1] * luz, GRAMA[2] * luz);
        }
        // Longe: panos de 8x8 fora do tapete, na cor media da grama.
        List<float[]> l = new ArrayList<>();
        // 42×42 grid of 8-block panels covering −168..168 on both axes.
        for (int i = -21; i < 21; i++) for (int j = -21; j < 21; j++) {
            int x0 = i * 8, z0 = j * 8;
            // Skips a panel when its centre is within 26 on both axes. For example, i = −3 has
            // centre −20 and is skipped if z is also close, while i = 3 has centre 28 and is kept;
            // so the innermost ring starts 24 out and lies under the edge of the disk.
            if (Math.max(Math.abs(x0 + 4), Math.abs(z0 + 4)) < 26) continue;
            float k = MEDIA_GRAMA * (0.85f + 0.15f * hh(i + 3, j + 5));
            l.add(new float[]{x0, z0, GRAMA[0] * k, GRAMA[1] * k, GRAMA[2] * k});
        }
        longe = l.toArray(new float[0][]);

        // Flores: tipo sorteado pela tabela acumulada; a grama sai tingida. Ate 260 cruzes.
        flores = new Malha();
        TextureAtlasSprite[] sp = new TextureAtlasSprite[FLORES.length];
        for (int k = 0; k < sp.length; k++) sp[k] = sprite(atlas, "block/" + FLORES[k]);
        // Camera paths are sampled afresh on each rebuild, so flowers avoid every low lens
        // position of the scene.
        List<double[]> lentes = lentesBaixas();
        int n = 0;
        // At most 900 attempts; the loop stops early once 260 flowers are accepted.
        for (int i = 0; i < 900 && n < 260; i++) {
            // Radius 1.8..16.8, with the 0.8 power biasing toward the outside; angle is uniform.
            double r = 1.8 + 15.0 * Math.pow(hh(i, 11), 0.8), a = 2 * Math.PI * hh(i, 12);
            double x = r * Math.cos(a), z = r * Math.sin(a);
            if (tapaLente(x, z, lentes)) continue; // flor colada numa lente baixa cobriria a tela
            // Walks the cumulative table. For example, s = 0.6 passes 0.30 and 0.55 and stops at
            // 0.70, giving azure_bluet; the last index is the fallback for s above 0.70.
            float s = hh(i, 13); int tipo = 0; while (tipo < FLORES_ACUM.length - 1 && s > FLORES_ACUM[tipo]) tipo++;
            boolean tingida = tipo == 3;
            float[] cor = tingida ? GRAMA : BRANCO;
            // The grass crosses are tinted with GRAMA and stand 0.9 tall; the flowers are untinted
            // and 0.75 tall, and all are 0.9 wide.
            flores.cruz(sp[tipo], x, z, tingida ? 0.9 : 0.75, 0.9, Math.toRadians(360f * hh(i, 14)), cor[0], cor[1], cor[2]);
            n++;
        }
    }

    private static Vec3 luaCentro() {
        // CA_LUA is read as {elevation°, azimuth°, distance, radius}. Azimuth 0 points along +z
        // before dir is applied.
        double el = Math.toRadians(TransformCinemaSuperformsPlanos.CA_LUA[0]), az = Math.toRadians(TransformCinemaSuperformsPlanos.CA_LUA[1]);
        return dir(Math.sin(az) * Math.cos(el), Math.sin(el), Math.cos(az) * Math.cos(el)).m_82490_(TransformCinemaSuperformsPlanos.CA_LUA[2]);
    }

    // Fator que encolhe o fundo em torno da lente ate caber antes do plano distante.
    private static double escalaLonge(Vec3 lente) {
        // Shrinks the far geometry so the moon plus 1.5 radii of halo stays within 85% of this
        // distance. For example, far 200 and d = 340 give k = 170 / 340 = 0.5; it is capped at 1.
        float far = Minecraft.m_91087_().f_91063_.m_172790_();
        double d = luaCentro().m_82554_(lente) + TransformCinemaSuperformsPlanos.CA_LUA[3] * 1.5;
        return Math.min(1.0, far * 0.85 / d);
    }

    // Aproxima p da lente pelo fator k.
    private static Vec3 perto(Vec3 p, Vec3 lente, double k) {
        // Moves p along the line from the lens so its distance is scaled by k. A point 300 away
        // with k = 0.5 ends 150 away, in the same direction.
        return k >= 1.0 ? p : lente.m_82549_(p.m_82546_(lente).m_82490_(k));
    }

    private static void lua(Lote L, float t, double k) {
        // Billboard basis: fwd from the origin toward the moon, dx horizontal and perpendicular to
        // it, dy completing the frame.
        Vec3 c = luaCentro(), fwd = c.m_82541_(), dx = fwd.m_82537_(CIMA).m_82541_(), dy = dx.m_82537_(fwd);
        double R = TransformCinemaSuperformsPlanos.CA_LUA[3];
        float[] uc = umbraCentro(eclipse(t));
        float sg = sangue(t), bs = brilhoSangue(t);
        float ur = TransformCinemaSuperformsPlanos.CA_UMBRA[0], borda = TransformCinemaSuperformsPlanos.CA_UMBRA[5];
        float[] luz = mistura(new float[]{0.93f, 0.94f, 0.98f}, new float[]{1.00f, 0.82f, 0.78f}, 0.3f * sg);
        float[] esc = mistura(new float[]{0.17f, 0.08f, 0.06f}, COBRE_LUA, sg);
        // Shadowed-side gain rises with sg and a further 35% with brilhoSangue.
        float fe = (0.6f + 0.4f * sg) * (1f + 0.35f * bs);
        float[][] m = luaMalha(); Vec3[] pos = new Vec3[m.length]; float[][] col = new float[m.length][];
        for (int i = 0; i < m.length; i++) {
            float u = m[i][0], v = m[i][1];
            // Smoothstep across the umbra edge: 0 inside radius − edge, 1 beyond radius + edge,
            // 0.5 exactly on the radius.
            float s = clamp((((float) Math.hypot(u - uc[0], v - uc[1])) - (ur - borda)) / (2f * borda));
            s = s * s * (3f - 2f * s);
            float[] cc = new float[3];
            // Blends the shadowed colour with the lit colour by s, times the albedo from luaMalha,
            // capped at 1 per channel.
            for (int q = 0; q < 3; q++) cc[q] = Math.min(1f, (esc[q] * fe * (1 - s) + luz[q] * s) * m[i][2]);
            // Vertex positions on the disk of radius R facing the origin, pulled toward the lens
            // by the same k as the hills.
            col[i] = cc; pos[i] = perto(c.m_82549_(dx.m_82490_(u * R)).m_82549_(dy.m_82490_(v * R)), L.lente, k);
        }
        // Vertex 0 is the centre, ring i occupies 1 + (i−1)·NS onwards, and % NS closes each ring.
        for (int j = 0; j < NS; j++) { int b = 1 + j, e = 1 + (j + 1) % NS; L.tri(Lote.SOLIDO, pos[0], pos[b], pos[e], col[0], 1, col[b], 1, col[e], 1); }
        // Each ring quad joins ring i − 1 to ring i with the corners in the order a, e, f, b.
        for (int i = 1; i < NR; i++) for (int j = 0; j < NS; j++) {
            int a = 1 + (i - 1) * NS + j, b = 1 + (i - 1) * NS + (j + 1) % NS, e = 1 + i * NS + j, f = 1 + i * NS + (j + 1) % NS;
            L.quad(Lote.SOLIDO, pos[a], pos[e], pos[f], pos[b], col[a], 1, col[e], 1, col[f], 1, col[b], 1);
        }
        // Halo na frente do disco, voltado para a lente.
        Vec3 fl = L.lente.m_82546_(c).m_82541_();
        float[] corH = mistura(PRATA, new float[]{0.95f, 0.30f, 0.15f}, sg);
        float lit = 1 - cobertura(t);
        // Alpha follows the lit fraction before the change and brilhoSangue after, blended by sg.
        float a = (0.16f + 0.20f * lit) * (1 - sg) + (0.04f + 0.05f * bs) * sg;
        Vec3 ch = perto(c.m_82549_(fl.m_82490_(1.5)), L.lente, k);
        // Two additive discs with 28 segments, at 2.7 and 1.45 moon radii, both scaled by k to
        // match the pulled-in moon.
        L.brilho(ch, R * 2.7 * k, corH, a, 28, Lote.ADITIVO, false); L.brilho(ch, R * 1.45 * k, corH, a * 0.9f, 28, Lote.ADITIVO, false);
    }

    // Anel de morros no horizonte.
    private static void morros(Lote L, float[] cor, double k) {
        // 97 points for 96 segments; hashing with i % n gives the last point the same height and
        // distance as the first, so the ring closes without a step.
        int n = 96; Vec3[] base = new Vec3[n + 1]; Vec3[] topo = new Vec3[n + 1];
        for (int i = 0; i <= n; i++) {
            double a = 2 * Math.PI * i / n;
            // Height 4..14 from two sine lobes plus up to 3 of hash noise.
            double h = 4.0 + 7.0 * (0.5 + 0.5 * Math.sin(a * 3 + 1.1)) * (0.6 + 0.4 * Math.sin(a * 7 + 2.3)) + 3f * hh(i % n, 77);
            // Distance 108..118 from the stage centre, with the base at −0.5 so the hills meet the
            // ground below the floor.
            double d = 108f + 10f * hh(i % n, 78);
            base[i] = perto(dir(d * Math.cos(a), -0.5, d * Math.sin(a)), L.lente, k);
            topo[i] = perto(dir(d * Math.cos(a), h, d * Math.sin(a)), L.lente, k);
        }
        for (int i = 0; i < n; i++) L.quad(Lote.SOLIDO, base[i], base[i + 1], topo[i + 1], topo[i],
                cor, 1, cor, 1, cor, 1, cor, 1);
    }

    // Posicao e cone de visao das lentes baixas (y < 2.2), amostradas a cada 6 quadros da cena:
    // {x, z, direcao x, direcao z, cosseno do meio-angulo}.
    private static List<double[]> lentesBaixas() {
        List<double[]> r = new ArrayList<>();
        // Reads only the camera plans of variant 37.
        float[][][] planos = TransformCinemaSuperformsPlanos.PLANOS[37];
        // 26 s at 24 frames per second gives 625 frames; stepping by 6 samples 105 of them.
        for (int i = 0, quadros = Math.round(26 * 24f) + 1; i < quadros; i += 6) {
            float t = Math.min(26f, i / 24f); int p = 0;
            // Picks the last plan whose start time (planos[k][0][0]) is not after t, so the plans
            // must be in time order.
            for (int k = 0; k < planos.length; k++) if (t >= planos[k][0][0]) p = k;
            float[][] pl = planos[p];
            // Channel 9 is a scale (1 when not positive) applied with /16 to the position channels
            // 1..3.
            float el = TransformCinemaSsj2Motion.sample(pl, t, 9); double k = (el > 0 ? el : 1) / 16;
            double x = TransformCinemaSsj2Motion.sample(pl, t, 1) * k, y = TransformCinemaSsj2Motion.sample(pl, t, 2) * k, z = TransformCinemaSsj2Motion.sample(pl, t, 3) * k;
            // Only lenses below 2.2 are kept; higher cameras see over the flowers.
            if (y >= 2.2) continue;
            double dx = TransformCinemaSsj2Motion.sample(pl, t, 4) / 16 - x, dz = TransformCinemaSsj2Motion.sample(pl, t, 6) / 16 - z, n = Math.hypot(dx, dz);
            // Channel 7 is taken as vertical FOV in degrees and widened for a 16:9 frame, plus 8°
            // of margin. For example, 70° gives atan(tan 35° · 16/9) ≈ 51.2°, then 59.2°, stored
            // as cos ≈ 0.512.
            if (n == 0) n = 1; double meio = Math.atan(Math.tan(Math.toRadians(TransformCinemaSsj2Motion.sample(pl, t, 7) / 2f)) * 16 / 9) + Math.toRadians(8);
            r.add(new double[]{x, z, dx / n, dz / n, Math.cos(meio)});
        }
        return r;
    }

    private static boolean tapaLente(double x, double z, List<double[]> lentes) {
        for (double[] l : lentes) {
            double rx = x - l[0], rz = z - l[1], d = Math.hypot(rx, rz);
            if (d < 1.6) return true; // colada na lente
            // Inside 7 blocks and within the cone, i.e. the cosine between the offset and the lens
            // direction exceeds the stored half-angle cosine.
            if (d < 7 && (rx * l[2] + rz * l[3]) / d > l[4]) return true; // dentro do cone de visao
        }
        return false;
    }

    private static void emitir(VertexConsumer vc, Matrix4f m, Malha malha, float[] tinta, Vector3f normal) {
        // Same overlay value and the same normal for every vertex. Colour is the mesh colour times
        // tinta, so a tint below 1 darkens the whole mesh.
        int ov = OverlayTexture.m_118093_(0, 10);
        float[] d = malha.d;
        // Steps 8 floats per vertex, matching the layout written by Malha.v.
        for (int i = 0; i < malha.n; i += 8)
            vc.m_252986_(m, d[i], d[i + 1], d[i + 2])
                    .m_6122_(cor(d[i + 5] * tinta[0]), cor(d[i + 6] * tinta[1]), cor(d[i + 7] * tinta[2]), 255)
                    .m_7421_(d[i + 3], d[i + 4]).m_86008_(ov).m_85969_(0xF000F0)
                    .m_5601_(normal.x, normal.y, normal.z).m_5752_();
    }

    /**
     * Rounds to 0..255 and clamps. For example, 0.5 gives 128 and 1.2 gives 255.
     */
    private static int cor(float x) { return Math.max(0, Math.min(255, Math.round(x * 255f))); }

    // Matriz que leva coordenadas locais do ator para as da pose.
    private static Matrix4f matrizDoAtor(Matrix4f m) {
        Vec3 ex = dir(1, 0, 0), ey = dir(0, 1, 0), ez = dir(0, 0, 1);
        // JOML's 16-float constructor is column-major, so the columns are dir of each unit axis. A
        // local point (x, y, z) becomes x·dir(1,0,0) + y·dir(0,1,0) + z·dir(0,0,1) before m.
        return new Matrix4f(m).mul(new Matrix4f(
                (float) ex.f_82479_, (float) ex.f_82480_, (float) ex.f_82481_, 0,
                (float) ey.f_82479_, (float) ey.f_82480_, (float) ey.f_82481_, 0,
                (float) ez.f_82479_, (float) ez.f_82480_, (float) ez.f_82481_, 0, 0, 0, 0, 1));
    }

    // Tinta do palco: azulada antes da mudanca, avermelhada depois.
    static float[] tintaDoPalco(float t) {
        // With sangue 0.5 this gives (0.45, 0.345, 0.44). After the change it moves toward the
        // brighter red as brilhoSangue grows.
        if (t < 13.83f) return mistura(new float[]{0.38f, 0.45f, 0.64f}, new float[]{0.52f, 0.24f, 0.24f}, sangue(t));
        return mistura(new float[]{0.30f, 0.17f, 0.18f}, new float[]{0.42f, 0.22f, 0.22f}, 0.5f * brilhoSangue(t));
    }

    // Tinta aplicada aos efeitos do ator.
    static float[] tintaDoAtor(float t) {
        // Stays near white so effects keep their own colours, leaning pink by sangue and then by
        // 0.4·brilhoSangue.
        if (t < 13.83f) return mistura(new float[]{0.82f, 0.86f, 1.00f}, new float[]{1.00f, 0.64f, 0.62f}, sangue(t));
        return mistura(new float[]{0.92f, 0.80f, 0.80f}, new float[]{1.00f, 0.86f, 0.84f}, 0.4f * brilhoSangue(t));
    }

    // Mares da lua: {u, v, raio u, raio v, peso}.
    private static final float[][] MARES = {
            {-0.40f, 0.40f, 0.30f, 0.20f, 0.50f}, {0.30f, 0.20f, 0.22f, 0.16f, 0.45f},
            {0.50f, 0.02f, 0.14f, 0.22f, 0.35f},  {-0.55f, -0.20f, 0.28f, 0.45f, 0.45f},
            {0.16f, -0.46f, 0.20f, 0.12f, 0.30f}, {-0.08f, 0.10f, 0.20f, 0.12f, 0.25f},
            {0.60f, -0.36f, 0.10f, 0.08f, 0.30f}};
    /**
     * 18 rings of 48 vertices plus the centre, 865 vertices in all.
     */
    private static final int NR = 18, NS = 48; // aneis e setores do disco da lua
    /**
     * Filled once on first use and never cleared; it depends only on MARES, not on the atlas.
     */
    private static float[][] luaMalha;
    private static final int N_PENAS = 34;

    /**
     * Ring i has radius i / 18, so the outer ring lies on the unit circle that the umbra coverage
     * is measured against.
     */
    private static float[][] luaMalha() {
        if (luaMalha != null) return luaMalha;
        float[][] m = new float[1 + NR * NS][];
        m[0] = alb(0, 0);
        for (int i = 1; i <= NR; i++) for (int j = 0; j < NS; j++) {
            double r = i / (double) NR, a = 2 * Math.PI * j / NS;
            m[1 + (i - 1) * NS + j] = alb((float) (r * Math.cos(a)), (float) (r * Math.sin(a)));
        }
        return luaMalha = m;
    }

    // Albedo da lua em (u, v): mares escuros, uma cratera clara e escurecimento na borda.
    private static float[] alb(float u, float v) {
        double m = 0;
        // Sum of elliptical Gaussians, each weighted by its fifth entry; the sum is capped at 1
        // below, so overlapping seas darken by at most 0.22.
        for (float[] c : MARES) m += c[4] * Math.exp(-Math.pow((u - c[0]) / c[2], 2) - Math.pow((v - c[1]) / c[3], 2));
        // Narrow bright spot at (−0.1, −0.72); the 0.004 divisor keeps it within a few hundredths
        // of the disk radius.
        double a = 0.90 - 0.22 * Math.min(1, m) + 0.16 * Math.exp(-((u + 0.1) * (u + 0.1) + (v + 0.72) * (v + 0.72)) / 0.004);
        // Edge darkening: factor 1.0 at the centre down to 0.7 at radius 1.
        a *= 0.7 + 0.3 * Math.sqrt(1 - Math.min(1f, u * u + v * v));
        return new float[]{u, v, (float) a};
    }

    static void fundo(RenderLevelStageEvent e) {
        // Without an actor origin nothing is drawn, including the sky.
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) return;
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.m_109911_();
        float t = TransformCinemaArcos.tempoCena();
        float[] c = ceu(t);
        Vec3 camera = e.getCamera().m_90583_(), lente = camera.m_82546_(origem);
        // The moon direction passed to the sky is relative to the lens, so the shaded moon in the
        // sky lines up with the geometric moon drawn below.
        desenharCeu(e, c, luaCentro().m_82546_(lente).m_82541_());
        // Must run before the floor and flower meshes are used; it returns at once while the atlas
        // is unchanged.
        montar();
        float[] tp = tintaDoPalco(t);
        float[] fogcor = {c[3], c[4], c[5]}; // fog na cor do horizonte
        // Fog start and end for this stage, in blocks, used both for the GL fog and for the manual
        // fog on the far panels.
        float f0 = 30f, f1 = 125f;
        PoseStack pose = e.getPoseStack(); // estado do jogo: tudo desfeito no finally
        // Up vector through the pose's normal matrix, taken before the translation; every stage
        // vertex shares it.
        Vector3f normal = pose.m_85850_().m_252943_().transform(new Vector3f(0, 1, 0));
        pose.m_85836_();
        // Fog settings are captured before the try so the finally block restores them even if
        // drawing throws.
        float fs = RenderSystem.getShaderFogStart(), fe = RenderSystem.getShaderFogEnd();
        float[] fc = RenderSystem.getShaderFogColor().clone(); FogShape forma = RenderSystem.getShaderFogShape();
        try {
            // Translates from the camera to the actor origin, so all stage geometry is given
            // relative to the actor.
            Vec3 d = origem.m_82546_(camera); pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            Matrix4f ma = matrizDoAtor(m);
            // The same factor scales both hills and moon so they stay in proportion after being
            // pulled in.
            double k = escalaLonge(lente);
            Lote L = new Lote(lente, CIMA, CIMA);
            Matrix4f vista = e.getPoseStack().m_85850_().m_252922_();
            // The Lote is built with placeholders, then given the camera's right and up vectors
            // from the rows of the view matrix, for billboarded discs.
            L.direita = new Vec3(vista.m00(), vista.m10(), vista.m20()).m_82541_();
            L.cima = new Vec3(vista.m01(), vista.m11(), vista.m21()).m_82541_();
            morros(L, new float[]{c[3] * 0.32f + 0.006f, c[4] * 0.32f + 0.006f, c[5] * 0.32f + 0.006f}, k);
            lua(L, t, k);
            // Hills and moon go out first, then the floor and flowers on top of them.
            L.desenhar(buffers, m);
            VertexConsumer vc = buffers.m_6299_(PALCO);
            emitir(vc, ma, chao, tp, normal);
            // Flowers get the stage tint raised 15% (capped at 1) so they stand out from the
            // floor.
            emitir(vc, ma, flores, new float[]{Math.min(1f, tp[0] * 1.15f), Math.min(1f, tp[1] * 1.15f), Math.min(1f, tp[2] * 1.15f)}, normal);
            // Fog is set after filling PALCO and before ending that batch; RenderSystem fog values
            // are read when a batch is drawn, so these values apply to the floor and flowers.
            RenderSystem.setShaderFogStart(f0); RenderSystem.setShaderFogEnd(f1);
            RenderSystem.setShaderFogColor(fogcor[0], fogcor[1], fogcor[2], 1f);
            RenderSystem.setShaderFogShape(FogShape.CYLINDER);
            buffers.m_109912_(PALCO);
            vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
            // Far panels use SOLIDO, and their fog is baked into the vertex colours here.
            for (float[] q : longe) { // panos de longe com o fog aplicado por vertice
                float x0 = q[0], z0 = q[1];
                double[][] p = {{x0, z0}, {x0 + 8, z0}, {x0 + 8, z0 + 8}, {x0, z0 + 8}};
                for (double[] pl : p) {
                    Vec3 w = dir(pl[0], -0.01, pl[1]);
                    // Horizontal distance, or the vertical offset if that is larger, matching the
                    // cylinder fog shape set above.
                    Vec3 r = w.m_82546_(lente); double dist = Math.max(Math.sqrt(r.f_82479_ * r.f_82479_ + r.f_82481_ * r.f_82481_), Math.abs(r.f_82480_));
                    // Smoothstep from 30 to 125. For example, a distance of 77.5 gives suave(0.5)
                    // = 0.5, an even mix of panel colour and fog colour.
                    float kf = dist <= f0 ? 0f : dist < f1 ? passo(f0, f1, (float) dist) : 1f;
                    vc.m_252986_(m, (float) w.f_82479_, (float) w.f_82480_, (float) w.f_82481_).m_85950_(
                            q[2] * tp[0] * (1 - kf) + fogcor[0] * kf, q[3] * tp[1] * (1 - kf) + fogcor[1] * kf,
                            q[4] * tp[2] * (1 - kf) + fogcor[2] * kf, 1f).m_5752_();
                }
            }
            buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
        } finally {
            // Restores all four fog values and the pose, whatever happened above.
            RenderSystem.setShaderFogStart(fs); RenderSystem.setShaderFogEnd(fe);
            RenderSystem.setShaderFogColor(fc[0], fc[1], fc[2], fc[3]); RenderSystem.setShaderFogShape(forma);
            pose.m_85849_();
        }
    }

    // Interpola linearmente uma tabela amostrada a hz quadros por segundo a partir de t0.
    private static float[] amostra(float[][] tab, float t0, float t, float hz) {
        // An empty table gives an empty array, so callers check the length before indexing.
        if (tab.length == 0) return new float[0];
        if (tab.length == 1) return tab[0].clone();
        // Clamped below at row 0 and above at the last pair. For example, five rows at 20 Hz and t
        // = 0.13 give x = 2.6 (60% of the way from row 2 to row 3); any t past the end returns the
        // last row.
        float x = Math.max(0, (t - t0) * hz);
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1f, x - i); float[] a = tab[i], b = tab[i + 1]; float[] r = new float[a.length];
        for (int k = 0; k < a.length; k++) r[k] = a[k] + (b[k] - a[k]) * u;
        return r;
    }

    // Peito do ator em coordenadas locais (blocos).
    private static double[] peitoLocal(float t, float s) {
        // Point 6 of PONTOS_DAIMA, scaled by the visual scale s and /16 into blocks; it falls back
        // to the origin when a row has fewer than three values.
        float[] p = amostra(TransformCinemaSuperformsPlanos.PONTOS_DAIMA[6], 0, t, 20f);
        if (p.length < 3) return new double[]{0, 0, 0};
        return new double[]{p[0] * s / 16, p[1] * s / 16, p[2] * s / 16};
    }

    static void efeitos(RenderLevelStageEvent e) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena(), s = TransformCinemaArcosActor.escalaVisual(t);
        PoseStack pose = e.getPoseStack(); Vec3 camera = e.getCamera().m_90583_();
        Matrix4f vista = pose.m_85850_().m_252922_();
        // Camera right and up are taken from the rows of the view matrix before the actor
        // translation; frente is the camera look vector.
        Vec3 direita = new Vec3(vista.m00(), vista.m10(), vista.m20()).m_82541_(), cima = new Vec3(vista.m01(), vista.m11(), vista.m21()).m_82541_();
        Vector3f lv = e.getCamera().m_253058_(); Vec3 frente = new Vec3(lv.x(), lv.y(), lv.z());
        Vector3f normal = pose.m_85850_().m_252943_().transform(new Vector3f(0, 1, 0));
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera); pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            // The lens here is the camera relative to the actor, the same frame the geometry is
            // built in.
            Lote L = new Lote(camera.m_82546_(origem), direita, cima);
            List<float[]> penas = new ArrayList<>(); // cada pena = quad com UV da textura real
            double[] pl = peitoLocal(t, s); Vec3 peito = dir(pl[0], pl[1], pl[2]);
            // B marks the post-change branch; the tint is computed once and shared by feathers and
            // petals.
            boolean B = t >= 13.83f; float[] ta = tintaDoAtor(t);
            sombra(L, t, s, B);
            penas(L, penas, t, pl, ta);
            if (!B) {
                penaHeroi(L, penas, t, frente, ta);
                // Carmine ring around the chest at the 13.60 pulse. Its radius grows from 0.6
                // toward 3.0 as k falls, while its alpha 0.8·k fades.
                float k = soco(t, 13.60f, 0.35f); if (k > 0.01f) L.anel(peito, CIMA, 0.6 + 2.4 * (1 - k), 0.18, CARMIM, 0.8f * k, 48);
            } else {
                float p = t - 13.83f;
                petalas(L, t, ta);
                // Ondas de choque da mudanca no chao.
                float uAneis = Math.min(1f, p);
                anelChao(L, 0.8 + 14.0 * (1 - Math.pow(1 - uAneis, 2.2)), 0.5 + 0.7 * uAneis, CARMIM,
                        (float) (0.95 * Math.pow(1 - uAneis, 1.2)), 0.04);
                anelChao(L, 0.5 + 11.0 * (1 - Math.pow(1 - uAneis, 2.6)), 0.16, BRANCO,
                        (float) (0.8 * Math.pow(1 - uAneis, 1.6)), 0.06);
                // Dome eases out from 0.5 to 7.5 over 0.8 s. For example, u = 0.5 gives 0.5 +
                // 7·0.75 = 5.75, while alpha falls from 0.85 to 0.
                float u = Math.min(1f, p / 0.8f); double er = 0.5 + 7.0f * (1 - (1 - u) * (1 - u));
                cupula(L, Vec3.f_82478_, er, CARMIM, 0.85f * (1 - u));
                // Chest flash for 0.6 s, shrinking from radius 2.6 to 0.4 as it fades.
                if (p < 0.6f) L.brilho(peito, 2.2 * (1 - p / 0.6) + 0.4, SANGUE, 0.8f * (1 - p / 0.6f));
                // Seeds 7 and 31 select separate hash streams, so the two ember sets never share
                // positions.
                brasas(L, t, Vec3.f_82478_, 12, 1.7, 3.8, CARMIM, 7, 0.6f * suave(p / 0.8f), 0.30f);
                rastroAsas(L, t, s);
                // Extra floor rings at the 17.99 and 21.89 pulses, grown as the pulse value
                // decays.
                float k = soco(t, 17.99f, 0.90f); if (k > 0.01f) anelChao(L, 0.7 + 6.5 * (1 - k), 0.3, mistura(BRANCO, CARMIM, 0.6f), 0.55f * k, 0.04);
                k = soco(t, 21.89f, 1.0f); if (k > 0.01f) { anelChao(L, 0.8 + 9.5 * (1 - k), 0.45, CARMIM, 0.85f * k, 0.04); anelChao(L, 0.5 + 7.0f * (1 - k), 0.14, BRANCO, 0.6f * k, 0.06); }
                if (t >= 21.89f) brasas(L, t, Vec3.f_82478_, 12, 1.3, 4.4, SANGUE, 31, 0.8f * suave((t - 21.89f) / 0.5f), 0.50f);
                // Brilho nos olhos.
                float g = Math.max(soco(t, 13.97f, 0.45f), soco(t, 20.390001f, 0.50f));
                // OLHOS_CA starts at 13.83 and holds three floats per eye; the loop reads at most
                // two eyes and stops early when the row is shorter.
                if (g > 0.01f) {
                    float[] o = amostra(TransformCinemaSuperformsPlanos.OLHOS_CA, 13.83f, t, 20f);
                    for (int i = 0; i < 2 && o.length >= 3 * i + 3; i++) {
                        Vec3 c = dir(o[3 * i] * s / 16, o[3 * i + 1] * s / 16, o[3 * i + 2] * s / 16);
                        c = c.m_82549_(L.lente.m_82546_(c).m_82541_().m_82490_(0.02)); // 2 cm para a lente, a frente do rosto
                        estrela(L, c, 0.025 + 0.030 * g, new float[]{1f, 0.75f, 0.75f}, 0.9f * g);
                    }
                }
            }
            MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
            // Feathers are textured, so they go into PALCO with the feather item sprite instead of
            // into the Lote.
            if (!penas.isEmpty()) {
                TextureAtlasSprite sp = sprite(mc.m_91258_(TextureAtlas.f_118259_), "item/feather");
                VertexConsumer vc = buffers.m_6299_(PALCO);
                int ov = OverlayTexture.m_118093_(0, 10);
                // Each feather quad stores UVs in 0..1 over its grid; they are mapped into the
                // sprite's rectangle in the atlas here.
                float u0 = sp.m_118409_(), du = sp.m_118410_() - u0, v0 = sp.m_118411_(), dv = sp.m_118412_() - v0;
                for (float[] q : penas) for (int i = 0; i < 4; i++) {
                    // Each 32-float quad holds four 8-float corners, in the same layout as Malha.
                    int o = i * 8;
                    vc.m_252986_(m, q[o], q[o + 1], q[o + 2]).m_6122_(cor(q[o + 5]), cor(q[o + 6]), cor(q[o + 7]), 255)
                            .m_7421_(u0 + du * q[o + 3], v0 + dv * q[o + 4]).m_86008_(ov).m_85969_(0xF000F0)
                            .m_5601_(normal.x, normal.y, normal.z).m_5752_();
                }
                buffers.m_109912_(PALCO);
            }
            // The Lote goes last, so glows and rings blend over the feathers.
            L.desenhar(buffers, m);
        } finally { pose.m_85849_(); }
    }

    // Sombra preta no chao; enfraquece quando o ator sobe.
    private static void sombra(Lote L, float t, float s, boolean B) {
        // Feet height comes from channel 0 of PES_CA in blocks; an empty row counts as ground
        // level.
        float[] pes = amostra(TransformCinemaSuperformsPlanos.PES_CA, 0, t, 20f);
        float alt = pes.length == 0 ? 0f : Math.max(0f, pes[0] * s / 16f);
        // Alpha 0.42 on the ground, halved at height 1 and floored at 30% from height 1.4 up, then
        // scaled by 0.8 after the change.
        float a = 0.42f * (1f - Math.min(0.7f, alt / 2f)) * (B ? 0.8f : 1f);
        // Ellipse centre 0.9 along local z and 0.02 above the floor to stay clear of it.
        Vec3 c0 = dir(0, 0.02, 0.9); float[] preto = {0, 0, 0};
        int n = 20;
        for (int i = 0; i < n; i++) { // leque elitico, opaco no centro e transparente na borda
            double a0 = 2 * Math.PI * i / n, a1 = 2 * Math.PI * (i + 1) / n;
            L.tri(Lote.ALFA, c0, c0.m_82549_(dir(0.5 * Math.cos(a0), 0, 1.4 * Math.sin(a0))),
                    c0.m_82549_(dir(0.5 * Math.cos(a1), 0, 1.4 * Math.sin(a1))), preto, a, preto, 0, preto, 0);
        }
    }

    // Cor da pena por vertice, em funcao da posicao ao longo dela.
    private interface CorDaPena { float[] em(float x); } // x = posicao ao longo do eixo (0..1)
    /**
     * Fixed light direction for feather shading only; it is normalised once.
     */
    private static final Vec3 LUZ_PENA = new Vec3(0.25, 0.9, 0.35).m_82541_();
    /**
     * Each feather becomes 4×4 quads from a 5×5 grid.
     */
    private static final int GRADE_PENA = 4;

    // Pena como grade GxG curvada ao longo da normal; sai como quads de 32 floats (4 x xyz uv rgb).
    private static void pena(List<float[]> out, Vec3 c, Vec3 d, Vec3 s, Vec3 n, double comp, CorDaPena cor) {
        // Brightness 0.62..1.0 from how closely the feather normal lines up with LUZ_PENA, either
        // side counting the same.
        float k = (float) (0.62 + 0.38 * Math.abs(n.m_82526_(dir(LUZ_PENA.f_82479_, LUZ_PENA.f_82480_, LUZ_PENA.f_82481_))));
        double h = comp / 1.5;
        // Diamond corners: A and C along the shaft ±h, B and D across it ±h, with h = comp / 1.5.
        Vec3 A = c.m_82546_(d.m_82490_(h)), B = c.m_82549_(s.m_82490_(h)), C = c.m_82549_(d.m_82490_(h)), D = c.m_82546_(s.m_82490_(h));
        int G = GRADE_PENA; float[][] grade = new float[(G + 1) * (G + 1)][];
        for (int i = 0; i <= G; i++) for (int j = 0; j <= G; j++) {
            double u = i / (double) G, v = j / (double) G;
            // Curvatura parabolica: cresce para a ponta.
            double w = (u + (1 - v)) / 2;
            // Bilinear blend of the corners, with (u, v) = (0,0) at D, (1,0) at C, (1,1) at B and
            // (0,1) at A. The bend along −n grows with w², which is 0 at A and 1 at C.
            Vec3 p = D.m_82490_((1 - u) * (1 - v)).m_82549_(C.m_82490_(u * (1 - v))).m_82549_(B.m_82490_(u * v))
                    .m_82549_(A.m_82490_((1 - u) * v)).m_82546_(n.m_82490_(comp * 0.12 * w * w));
            // Colour parameter 0 near the base (w ≤ 0.12) and 1 near the tip (w ≥ 0.88).
            float[] cc = cor.em(clamp((float) ((w - 0.12) / 0.76)));
            grade[i * (G + 1) + j] = new float[]{(float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_,
                    (float) u, (float) v, cc[0] * k, cc[1] * k, cc[2] * k};
        }
        // Corners are listed in grid order around each cell, so each quad winds the same way.
        for (int i = 0; i < G; i++) for (int j = 0; j < G; j++) {
            float[] q = new float[32]; float[][] cantos = {grade[i * (G + 1) + j], grade[(i + 1) * (G + 1) + j],
                    grade[(i + 1) * (G + 1) + j + 1], grade[i * (G + 1) + j + 1]};
            for (int m = 0; m < 4; m++) System.arraycopy(cantos[m], 0, q, m * 8, 8);
            out.add(q);
        }
    }

    // Penas que caem em volta do ator; a partir de 12.6 sao puxadas para o peito e em 13.6 estouram e queimam.
    private static void penas(Lote L, List<float[]> out, float t, double[] peito, float[] tinta) {
        // Nothing after 15.43; by then every burst feather has burnt out and faded.
        if (t > 15.43f) return;
        float sg = sangue(t);
        // Pull eases in over 12.6..13.6, shaped by the 1.4 power.
        float puxa = t >= 12.6f ? (float) Math.pow(suave((t - 12.6f) / 1.0f), 1.4) : 0f;
        // −1 means no burst yet; from 13.6 it rises by 1 every 1.7 s.
        float estouro = t >= 13.6f ? (t - 13.6f) / 1.7f : -1f;
        for (int i = 0; i < N_PENAS; i++) {
            float tp = Math.min(t, 13.6f); // a queda congela no estouro
            // Each feather loops every 9..14 s at its own phase; u is the fraction of its fall.
            double per = 9 + 5 * hh(i, 1); double u = frac(tp / per + hh(i, 2));
            // Skipped near the wrap so a feather does not jump from the ground back to the top in
            // view.
            if (u > 0.97 || u < 0.02) continue;
            double r = 1.0 + 2.4 * Math.pow(hh(i, 3), 0.7), a = 2 * Math.PI * hh(i, 4) + 0.2 * tp * (hh(i, 5) > 0.5 ? 1 : -1);
            double bal = Math.sin(tp * (1.5 + 0.9 * hh(i, 6)) + 6 * hh(i, 7));
            double lado = a + Math.PI / 2;
            // Falls from height 5 to 0 on a ring of radius 1..3.4 while swinging sideways by up to
            // 0.32.
            double[] p = {r * Math.cos(a) + 0.32 * bal * Math.cos(lado), 5.0 * (1 - u) + 0.06 * bal * bal, r * Math.sin(a) + 0.32 * bal * Math.sin(lado)};
            double rumo = lado + 2.2 * hh(i, 13) - 1.1, incl = 0.35 * bal + 0.25 * Math.sin(tp * 0.7 + 5 * hh(i, 14));
            Vec3 dd = new Vec3(Math.cos(rumo), incl, Math.sin(rumo)).m_82541_();
            double gira = 0.9 * bal + 0.5 * Math.sin(tp * (0.9 + 0.5 * hh(i, 11)) + 6 * hh(i, 12));
            // Giro da pena em torno do proprio eixo.
            Vec3 s0 = CIMA.m_82537_(dd).m_82541_(), n0 = dd.m_82537_(s0);
            // Turns the cross axis about the shaft by gira; nn is rebuilt so the frame stays
            // orthonormal.
            Vec3 ss = s0.m_82490_(Math.cos(gira)).m_82549_(n0.m_82490_(Math.sin(gira))), nn = dd.m_82537_(ss);
            // Puxa: aproxima do peito e vira o eixo para ele.
            if (puxa > 0f) {
                // At full pull a feather sits 35% of its distance from the chest, e.g. 2 blocks
                // away becomes 0.7.
                for (int q = 0; q < 3; q++) p[q] += (peito[q] + (p[q] - peito[q]) * 0.35 - p[q]) * puxa;
                Vec3 pr = new Vec3(peito[0] - p[0], peito[1] - p[1], peito[2] - p[2]).m_82541_();
                dd = dd.m_82490_(1 - puxa).m_82549_(pr.m_82490_(puxa)).m_82541_();
                ss = nn.m_82537_(dd).m_82541_(); nn = dd.m_82537_(ss);
            }
            // Estouro: lanca radialmente para fora e para cima.
            if (estouro >= 0) {
                // Cubic ease-out: 9 blocks outward along the horizontal-plus-0.35-up direction
                // plus 1.2 up, reached when estouro is 1.
                double ee = 1 - Math.pow(1 - Math.min(1f, estouro), 3);
                Vec3 fora = new Vec3(p[0] - peito[0], 0.35, p[2] - peito[2]).m_82541_();
                p[0] += fora.f_82479_ * 9 * ee; p[1] += fora.f_82480_ * 9 * ee + 1.2 * ee; p[2] += fora.f_82481_ * 9 * ee;
                dd = dd.m_82549_(fora.m_82490_(2 * Math.min(1f, estouro * 4f))).m_82541_();
                ss = nn.m_82537_(dd).m_82541_(); nn = dd.m_82537_(ss);
            }
            Vec3 c = dir(p[0], p[1], p[2]);
            // Each feather reddens at its own threshold: sg 0.10..0.65 by hash, over a ramp 0.30
            // wide.
            float verm = clamp((sg - 0.10f - 0.55f * hh(i, 10)) / 0.30f);
            float[] cor = mul(mistura(PENA, CARMIM, verm), tinta);
            double comp = 0.22 + 0.05 * hh(i, 15);
            // Queima: encolhe, brilha em brasa e some.
            if (estouro >= 0) {
                // Burn runs 2.2 times faster than the burst, shrinking length to 30%; glows fade
                // with estouro and near the lens.
                float queima = Math.min(1f, estouro * 2.2f); comp *= 1 - 0.7 * queima;
                float al = (1 - Math.min(1f, estouro)) * rente(L, c);
                L.brilho(c, 0.08 + 0.10 * (1 - queima), mistura(CARMIM, BRASA, queima), 0.7f * al);
                L.brilho(c, 0.03, new float[]{1, 0.85f, 0.6f}, 0.8f * al);
                // Feather geometry is dropped once burnt (t ≥ 14.365), but its glows above are
                // still added until estouro reaches 1.
                if (queima >= 0.99f) continue;
                cor = mistura(mistura(PENA, CARMIM, verm), BRASA, queima);
            }
            // Feather geometry within 1.4 of the lens is dropped.
            if (c.m_82554_(L.lente) < 1.4) continue; // colada na lente cobriria a tela
            float[] cf = cor; pena(out, c, dir(dd.f_82479_, dd.f_82480_, dd.f_82481_), dir(ss.f_82479_, ss.f_82480_, ss.f_82481_),
                    dir(nn.f_82479_, nn.f_82480_, nn.f_82481_), comp, (x) -> cf);
        }
    }

    // Pena que desce diante da lente entre 8.25 e 10.9 e vai ficando vermelha da base para a ponta.
    private static void penaHeroi(Lote L, List<float[]> out, float t, Vec3 frente, float[] tinta) {
        if (t < 8.25f || t >= 10.9f) return;
        // u runs 0..1 over the window. The feather starts 1.1 in front of the lens and drifts from
        // 0.33 above it to 0.25 below.
        float u = (t - 8.25f) / (10.9f - 8.25f);
        Vec3 c = L.lente.m_82549_(frente.m_82490_(1.1)).m_82549_(L.direita.m_82490_(0.3 - 0.06 * u + 0.025 * Math.sin(t * 1.7)))
                .m_82549_(L.cima.m_82490_(0.33 - 0.58 * u));
        double ang = -0.6 + 0.22 * Math.sin(t * 1.1 + 0.4);
        Vec3 d = L.direita.m_82490_(Math.cos(ang)).m_82549_(L.cima.m_82490_(Math.sin(ang))).m_82549_(frente.m_82490_(0.3)).m_82541_();
        Vec3 s0 = frente.m_82537_(d).m_82541_(), n0 = d.m_82537_(s0);
        double gira = 0.55 * Math.sin(t * 1.3) + 0.25;
        Vec3 s = s0.m_82490_(Math.cos(gira)).m_82549_(n0.m_82490_(Math.sin(gira))), n = d.m_82537_(s);
        // fv goes from 0 to 1.25 over 8.5..10.6. A vertex at parameter x is fully red once fv − x
        // ≥ 0.11; for example, fv = 0.5 gives full red up to x = 0.39 and half red at x = 0.5.
        float fv = 1.25f * suave((t - 8.25f - 0.25f) / 2.1f);
        pena(out, c, d, s, n, 0.3, (x) -> mul(mistura(PENA, CARMIM, clamp((fv - x) / 0.22f + 0.5f)), tinta));
    }

    /**
     * Petals pick one of these three colours by hash.
     */
    private static final float[][] PETALA_COR = {PENA, {1f, 0.74f, 0.84f}, {0.72f, 0.82f, 1.00f}}; // pena, rosa, azul claro
    private static final int N_PETALAS = 90;

    // Petalas que saltam do chao quando a onda da mudanca passa por elas, entre 13.83 e 17.23.
    private static void petalas(Lote L, float t, float[] tinta) {
        // The window closes at 17.23, 3.4 s after the change.
        if (t < 13.83f || t > 17.23f) return;
        double idade = t - 13.83f;
        for (int i = 0; i < N_PETALAS; i++) {
            double r0 = 1.5 + 9.5 * Math.pow(hh(i, 71), 0.8), az = 2 * Math.PI * hh(i, 72);
            double k = Math.min(0.999, (r0 - 0.8) / 14.0);
            // Inverts the carmine ring's radius curve 0.8 + 14·(1 − (1 − u)^2.2), whose exponent
            // 1/2.2 appears here. For example, r0 = 7.8 gives k = 0.5 and bate ≈ 1 − 0.5^0.4545 ≈
            // 0.27 s.
            double bate = 1 - Math.pow(1 - k, 0.45454545454545453); // instante em que o anel chega ao raio r0
            double e = idade - bate;
            if (e <= 0) continue;
            double sobe = 1.1 + 1.4 * hh(i, 73);
            // Drifts outward 2.2..4.2 and rises toward 1.1..2.5, with a linear sink of 0.22 per
            // second that eventually brings it down.
            double r = r0 + (2.2 + 2.0 * hh(i, 74)) * (1 - Math.exp(-2.2 * e));
            double y = 0.05 + sobe * (1 - Math.exp(-2.6 * e)) - 0.22 * e;
            if (y < 0.02) continue;
            double a2 = az + 0.35 * (hh(i, 75) - 0.5) * e;
            Vec3 c = dir(r * Math.cos(a2), y, r * Math.sin(a2));
            if (c.m_82554_(L.lente) < 1.0) continue;
            // Fully opaque until 1.6 s after the hit, then fades out by 2.8 s.
            float al = 1 - suave((float) ((e - 1.6) / 1.2));
            if (al <= 0.02f) continue;
            // hh can return exactly 1.0, giving index 3; % 3 folds that back to 0.
            float[] cor = mul(PETALA_COR[(int) (hh(i, 76) * 3f) % 3], tinta);
            double giro = e * (5f + 5f * hh(i, 77)) + 6f * hh(i, 78);
            Vec3 d = dir(Math.cos(giro), 0.5 * Math.sin(giro * 0.8), Math.sin(giro)).m_82541_().m_82490_(0.085);
            Vec3 s = dir(-Math.sin(giro * 0.6), 0.8, Math.cos(giro * 0.6)).m_82541_().m_82490_(0.06);
            // Opaque petals go to the solid batch and fading ones to the alpha batch with their
            // alpha.
            int modo = al >= 0.999f ? Lote.SOLIDO : Lote.ALFA; float a = al >= 0.999f ? 1f : al;
            L.tri(modo, c.m_82546_(d), c.m_82549_(s), c.m_82549_(d), cor, a, cor, a, cor, a);
            L.tri(modo, c.m_82546_(d), c.m_82549_(d), c.m_82546_(s), cor, a, cor, a, cor, a);
        }
    }

    private static float janela(float t, float a, float b) {
        float borda = 0.08f;
        // Ramps up over 0.08 from a and down over the last 0.08 before b. For example, the
        // 14.13..14.75 window is full between 14.21 and 14.67.
        return suave((t - a) / borda) * (1 - suave((t - (b - borda)) / borda));
    }

    // Rastro das quatro pontas das asas nas duas janelas de batida; mais forte quanto mais rapido.
    private static void rastroAsas(Lote L, float t, float s) {
        // Only the two flapping windows draw, with the larger of their weights.
        float jan = Math.max(janela(t, 14.129999f, 14.75f), janela(t, 17.44f, 18.39f));
        if (jan <= 0.01f) return;
        int N = 6; List<Vec3[]> hist = new ArrayList<>();
        for (int k = 0; k <= N; k++) {
            // Up to seven samples, 1/24 s apart and going back in time; sampling stops before the
            // change or when PONTAS_CA has fewer than four points.
            float tk = t - k / 24f; if (tk < 13.83f) break;
            float[] p = amostra(TransformCinemaSuperformsPlanos.PONTAS_CA, 13.83f, tk, 30f); if (p.length < 12) break;
            Vec3[] q = new Vec3[4];
            for (int j = 0; j < 4; j++) q[j] = dir(p[3 * j] * s / 16, p[3 * j + 1] * s / 16, p[3 * j + 2] * s / 16);
            hist.add(q);
        }
        float[] miolo = {1f, 0.8f, 0.8f};
        for (int j = 0; j < 4; j++) for (int k = 0; k + 1 < hist.size(); k++) {
            Vec3 p0 = hist.get(k + 1)[j], p1 = hist.get(k)[j];
            // Speed in blocks per second; the trail reaches full strength at 6.
            double vel = p1.m_82554_(p0) * 24;
            float A = (float) (jan * Math.min(1.0, vel / 6.0) * 0.9) * rente(L, p1);
            if (A <= 0.01f) continue;
            // Width and alpha shrink with age: the newest segment spans 0.075 at its newer end and
            // 0.0625 at its older end.
            double w0 = 0.075 * (1 - (k + 1) / (double) N), w1 = 0.075 * (1 - k / (double) N);
            float a0 = A * (1 - (k + 1) / (float) N), a1 = A * (1 - k / (float) N);
            L.faixa(p0, p1, w0, w1, CARMIM, a0, CARMIM, a1); // faixa na cor + miolo claro
            L.faixa(p0, p1, w0 * 0.30, w1 * 0.30, miolo, a0, miolo, a1);
        }
    }

    // Brilho com dois riscos cruzados.
    private static void estrela(Lote L, Vec3 c, double raio, float[] cor, float a) {
        // Disc plus a horizontal streak 4.8 radii long and a vertical one 3.2 radii long.
        L.brilho(c, raio, cor, a, 14, Lote.ADITIVO, false);
        L.risco(c.m_82546_(L.direita.m_82490_(raio * 2.4)), c.m_82549_(L.direita.m_82490_(raio * 2.4)), raio * 0.14, cor, a);
        L.risco(c.m_82546_(L.cima.m_82490_(raio * 1.6)), c.m_82549_(L.cima.m_82490_(raio * 1.6)), raio * 0.1, cor, a * 0.8f);
    }

    // Anel deitado no chao, a altura y.
    private static void anelChao(Lote L, double raio, double larg, float[] cor, float a, double y) {
        // Faint rings are skipped outright instead of emitting invisible geometry.
        if (a <= 0.01f) return;
        L.anel(dir(0, y, 0), CIMA, raio, larg, cor, a);
    }

    // Lote de geometria colorida em tres modos (solido, alfa, aditivo), em arrays que crescem.
    private static final class Lote {
        /**
         * Modes double as indices into d, n and the type array in desenhar.
         */
        static final int SOLIDO = 0, ALFA = 1, ADITIVO = 2;
        final Vec3 lente; Vec3 direita, cima; // brilhos viram discos no plano da camera
        /**
         * One growable float array per mode, with n counting floats written per mode.
         */
        final float[][] d = {new float[1 << 14], new float[1 << 12], new float[1 << 14]}; final int[] n = new int[3];
        Lote(Vec3 lente, Vec3 direita, Vec3 cima) { this.lente = lente; this.direita = direita; this.cima = cima; }
        private void v(int modo, Vec3 p, float[] c, float a) { // 7 floats/vertice: xyz + rgb + alfa
            // Doubles the array of that mode when the next 7 floats would not fit.
            if (n[modo] + 7 > d[modo].length) d[modo] = Arrays.copyOf(d[modo], d[modo].length * 2);
            float[] b = d[modo]; int i = n[modo];
            b[i] = (float) p.f_82479_; b[i + 1] = (float) p.f_82480_; b[i + 2] = (float) p.f_82481_;
            b[i + 3] = c[0]; b[i + 4] = c[1]; b[i + 5] = c[2]; b[i + 6] = a; n[modo] = i + 7;
        }
        void quad(int modo, Vec3 a, Vec3 b, Vec3 c, Vec3 dd, float[] ca, float aa, float[] cb, float ab, float[] cc, float ac, float[] cd, float ad) {
            v(modo, a, ca, aa); v(modo, b, cb, ab); v(modo, c, cc, ac); v(modo, dd, cd, ad);
        }
        void tri(int modo, Vec3 a, Vec3 b, Vec3 c, float[] ca, float aa, float[] cb, float ab, float[] cc, float ac) {
            // Triangles are stored as quads with the third vertex repeated, so all three modes can
            // use quad batches.
            quad(modo, a, b, c, c, ca, aa, cb, ab, cc, ac, cc, ac);
        }

        // Disco com centro opaco e borda transparente; lenteFade apaga perto da lente.
        void brilho(Vec3 c, double raio, float[] cor, float a, int n, int modo, boolean lenteFade) {
            // Fades alpha with distance from the lens. For example, radius 0.1 at distance 1.03
            // gives (1.03 − 0.5 − 0.03) = 0.5.
            if (lenteFade) a *= (float) Math.max(0, Math.min(1, (c.m_82554_(lente) - 0.5 - raio * 0.3) / 1.0));
            if (a <= 0.003f || raio <= 0) return;
            // Uses the camera's right and up, so the disc always faces the viewer.
            Vec3 r = direita.m_82490_(raio), u = cima.m_82490_(raio);
            for (int i = 0; i < n; i++) {
                double a0 = 2 * Math.PI * i / n, a1 = 2 * Math.PI * (i + 1) / n;
                tri(modo, c, c.m_82549_(r.m_82490_(Math.cos(a0))).m_82549_(u.m_82490_(Math.sin(a0))),
                        c.m_82549_(r.m_82490_(Math.cos(a1))).m_82549_(u.m_82490_(Math.sin(a1))), cor, a, cor, 0, cor, 0);
            }
        }

        /**
         * Default glow: 14 segments, additive, faded near the lens.
         */
        void brilho(Vec3 c, double raio, float[] cor, float a) { brilho(c, raio, cor, a, 14, ADITIVO, true); }

        // Faixa entre p0 e p1, alargada na direcao perpendicular a linha de visao.
        void faixa(Vec3 p0, Vec3 p1, double larg0, double larg1, float[] c0, float a0, float[] c1, float a1) {
            Vec3 d = p1.m_82546_(p0); Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
            // Side vector perpendicular to both the segment and the line to the lens, so the band
            // faces the camera.
            Vec3 s = d.m_82537_(lente.m_82546_(meio)); double n = s.m_82553_();
            // A segment pointing straight at the lens has no usable side vector and is dropped.
            if (n < 1e-6) return; s = s.m_82490_(1 / n);
            Vec3 A = p0.m_82549_(s.m_82490_(larg0)), B = p0.m_82546_(s.m_82490_(larg0));
            Vec3 C = p1.m_82546_(s.m_82490_(larg1)), D = p1.m_82549_(s.m_82490_(larg1));
            tri(ADITIVO, A, B, C, c0, a0, c0, a0, c1, a1);
            tri(ADITIVO, A, C, D, c0, a0, c1, a1, c1, a1);
        }

        // Risco fino: cor com miolo branco, afinando nas pontas.
        void risco(Vec3 p0, Vec3 p1, double larg, float[] cor, float a) {
            Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
            // Two tapered halves that are transparent at both ends, plus a narrower white core.
            faixa(p0, meio, larg * 0.20, larg, cor, 0, cor, a);
            faixa(meio, p1, larg, larg * 0.20, cor, a, cor, 0);
            faixa(p0, meio, larg * 0.08, larg * 0.35, BRANCO, 0, BRANCO, a);
            faixa(meio, p1, larg * 0.35, larg * 0.08, BRANCO, a, BRANCO, 0);
        }

        // Anel aditivo, forte no raio e transparente nas duas bordas.
        void anel(Vec3 c, Vec3 normal, double raio, double larg, float[] cor, float a) { anel(c, normal, raio, larg, cor, a, 64); }

        void anel(Vec3 c, Vec3 normal, double raio, double larg, float[] cor, float a, int n) {
            Vec3 nn = normal.m_82541_();
            // The helper axis is switched when the normal is near vertical, so the cross product
            // never collapses.
            Vec3 aux = Math.abs(nn.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            Vec3 e1 = nn.m_82537_(aux).m_82541_(), e2 = nn.m_82537_(e1);
            for (int i = 0; i < n; i++) {
                double a0 = 2 * Math.PI * i / n, a1 = 2 * Math.PI * (i + 1) / n;
                Vec3 d0 = e1.m_82490_(Math.cos(a0)).m_82549_(e2.m_82490_(Math.sin(a0)));
                Vec3 d1 = e1.m_82490_(Math.cos(a1)).m_82549_(e2.m_82490_(Math.sin(a1)));
                Vec3 pi0 = c.m_82549_(d0.m_82490_(raio - larg)), po0 = c.m_82549_(d0.m_82490_(raio + larg));
                Vec3 pi1 = c.m_82549_(d1.m_82490_(raio - larg)), po1 = c.m_82549_(d1.m_82490_(raio + larg));
                Vec3 m0 = c.m_82549_(d0.m_82490_(raio)), m1 = c.m_82549_(d1.m_82490_(raio));
                // Inner half ramps from 0 at radius − larg to a on the radius; the outer half
                // mirrors it, so larg is a half-width.
                quad(ADITIVO, pi0, m0, m1, pi1, cor, 0, cor, a, cor, a, cor, 0);
                quad(ADITIVO, m0, po0, po1, m1, cor, a, cor, 0, cor, 0, cor, a);
            }
        }

        void desenhar(MultiBufferSource.BufferSource buffers, Matrix4f m) {
            // Um RenderType por modo: SOLIDO, VEU (alfa) e LUZ (aditivo).
            RenderType[] tipos = {TransformCinemaSuperformsVfx.SOLIDO, TransformCinemaSuperformsVfx.VEU, TransformCinemaSuperformsVfx.LUZ};
            for (int modo = 0; modo < 3; modo++) {
                // Empty modes are skipped so no empty batch is started.
                if (n[modo] == 0) continue;
                VertexConsumer vc = buffers.m_6299_(tipos[modo]); float[] b = d[modo];
                // Colour and alpha are clamped to 0..1 here, so callers may pass values outside
                // that range.
                for (int i = 0; i < n[modo]; i += 7) vc.m_252986_(m, b[i], b[i + 1], b[i + 2])
                        .m_85950_(Math.min(1f, Math.max(0, b[i + 3])), Math.min(1f, Math.max(0, b[i + 4])), Math.min(1f, Math.max(0, b[i + 5])),
                                Math.min(1f, Math.max(0, b[i + 6]))).m_5752_();
                // Each mode's batch is ended before the next one begins.
                buffers.m_109912_(tipos[modo]);
            }
        }
    }

    // Cupula aditiva em c: hemisferio que brilha na borda vista pela lente.
    private static void cupula(Lote L, Vec3 c, double raio, float[] cor, float a) {
        if (a <= 0.01f || raio <= 0) return;
        // Nine rings from the equator to the pole and 29 columns, with the last repeating azimuth
        // 2π to close the seam.
        int aneis = 8, segs = 28; Vec3[][] p = new Vec3[aneis + 1][segs + 1]; float[][] al = new float[aneis + 1][segs + 1];
        for (int i = 0; i <= aneis; i++) {
            double el = Math.PI / 2 * i / aneis;
            for (int j = 0; j <= segs; j++) {
                double az = 2 * Math.PI * j / segs;
                Vec3 n = dir(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
                p[i][j] = c.m_82549_(n.m_82490_(raio));
                Vec3 v = L.lente.m_82546_(p[i][j]).m_82541_();
                // (1 − |n·v|)²: 0 facing the lens, 1 edge-on, 0.25 at n·v = 0.5, so only the
                // silhouette glows.
                double borda = Math.pow(1 - Math.abs(n.m_82526_(v)), 2);
                al[i][j] = (float) (a * borda) * rente(L, p[i][j]);
            }
        }
        for (int i = 0; i < aneis; i++) for (int j = 0; j < segs; j++)
            L.quad(Lote.ADITIVO, p[i][j], p[i][j + 1], p[i + 1][j + 1], p[i + 1][j],
                    cor, al[i][j], cor, al[i][j + 1], cor, al[i + 1][j + 1], cor, al[i + 1][j]);
    }

    // Brasas: fagulhas que sobem em espiral e somem em meia onda.
    private static void brasas(Lote L, float t, Vec3 base, int n, double raio, double altura, float[] cor, int sem, float forca, float vel) {
        if (forca <= 0.01f) return;
        for (int i = 0; i < n; i++) {
            // Each ember cycles at its own rate and phase; u is its fraction of a rise.
            double u = frac(t * (vel + 0.35 * hh(i, sem + 1)) + hh(i, sem + 2)); // taxa propria por brasa
            // The azimuth turns 2 radians per rise, tracing a spiral at radius 30..100% of raio.
            double az = 2 * Math.PI * hh(i, sem + 3) + u * 2, r = raio * (0.3 + 0.7 * hh(i, sem + 4));
            Vec3 p = base.m_82549_(dir(Math.cos(az) * r, altura * u, Math.sin(az) * r));
            // sin(πu) is 0 at the bottom and top and peaks half-way up.
            float a = (float) (forca * Math.sin(Math.PI * u) * 0.9) * rente(L, p);
            if (a <= 0.01f) continue;
            L.brilho(p, 0.05 + 0.05 * hh(i, sem + 5), cor, a);
            L.brilho(p, 0.018, BRANCO, a);
        }
    }

    // Apaga o que esta perto demais da lente.
    private static float rente(Lote L, Vec3 c) {
        // 0 within 0.5 of the lens, 1 from 1.6 out, linear between.
        return clamp((float) ((c.m_82554_(L.lente) - 0.5) / 1.1));
    }

    // Tremores: { marca em s, duracao, amplitude }.
    static final float[][] TREMORES_CA = {
            {5.60f, 0.30f, 0.25f}, {8.25f, 0.35f, 0.35f}, {10.90f, 0.50f, 0.90f},
            {12.60f, 0.30f, 0.30f}, {13.60f, 0.35f, 0.60f}, {13.83f, 0.40f, 0.45f},
            {14.15f, 0.50f, 1.20f}, {17.99f, 0.45f, 0.90f}, {21.89f, 0.45f, 0.55f}};

    static float tremor(float t) {
        float f = 0;
        // Takes the strongest mark, not the sum, so overlapping marks do not stack.
        for (float[] m : TREMORES_CA) f = Math.max(f, soco(t, m[0], m[1]) * m[2]);
        return f;
    }

    // FOV extra nas marcas da cena; o termo negativo fecha o campo.
    static float fovExtra(float t) { return 2.0f * soco(t, 5.60f, 0.40f) + 2.0f * soco(t, 8.25f, 0.45f) + 4.0f * soco(t, 10.90f, 0.45f) - 2.5f * soco(t, 12.60f, 0.60f) + 7.0f * soco(t, 14.15f, 0.50f) + 3.0f * soco(t, 17.99f, 0.45f) + 2.5f * soco(t, 21.89f, 0.50f); }

    // Aplica o tremor aos angulos da camera.
    static void sacudir(ViewportEvent.ComputeCameraAngles e) {
        // Also checks ativo itself, since the viewport event fires for every scene.
        if (!ativo()) return;
        float t = TransformCinemaArcos.tempoCena(), f = tremor(t);
        if (f <= 0) return;
        // Yaw and pitch shake at different frequencies (61 and 53) so they do not move in step; at
        // the peak f = 1.2 yaw moves up to 1.32 degrees.
        e.setYaw(e.getYaw() + 1.1f * f * (float) Math.sin(t * 61));
        e.setPitch(e.getPitch() - 0.9f * f * (float) Math.sin(t * 53 + 1.3));
    }

    // Aberracao: { marca, forca, duracao }. Radial: { marca, forca, duracao }.
    private static final float[][] ABERRA = {{10.90f, 2.0f, 0.40f}, {13.60f, 3.0f, 0.40f}, {13.83f, 2.0f, 0.40f}, {14.15f, 5.0f, 0.50f}, {17.99f, 3.0f, 0.40f}, {21.89f, 2.0f, 0.40f}};
    /**
     * Not in time order; filtro takes the maximum, so order does not matter.
     */
    private static final float[][] RADIAL = {{12.60f, 0.05f, 0.50f}, {14.15f, 0.12f, 0.45f}, {17.99f, 0.07f, 0.35f}, {10.90f, 0.06f, 0.35f}};

    // Clarao branco: sobe ate 13.83 e cai ate 14.23, com dois lampejos menores.
    private static float branco(float t) {
        float b = Math.max(0.12f * soco(t, 10.90f, 0.30f), 0.20f * soco(t, 17.99f, 0.25f));
        // Rises from 0 at 13.71 to 0.95 at 13.83. For example, t = 13.77 gives 0.5^1.3 ≈ 0.406 and
        // b ≈ 0.386.
        if (t >= 13.71f && t < 13.83f) b = Math.max(b, 0.95f * (float) Math.pow((t - 13.71f) / 0.12f, 1.3));
        // Quadratic fall from 0.97 at 13.83 to 0 at 14.23.
        if (t >= 13.83f && t < 14.23f) b = Math.max(b, 0.97f * (1 - (t - 13.83f) / 0.4f) * (1 - (t - 13.83f) / 0.4f));
        return Math.min(1f, b);
    }

    // Parametros do filtro de tela.
    static float[] filtro(float t) {
        // Index 9 is 0.42..0.60 by coverage before the change and 0.50 after; indices not set here
        // stay 0.
        float[] p = new float[25]; // cor[0-3], aberracao[8], [9], radial[14], branco[17]
        if (t < 13.83f) { float sg = sangue(t); float[] c = mistura(new float[]{0.78f, 0.84f, 1.00f, 0.12f}, new float[]{1.00f, 0.62f, 0.60f, 0.12f}, sg); System.arraycopy(c, 0, p, 0, 4); p[9] = 0.42f + 0.18f * cobertura(t); }
        else { p[0] = 1f; p[1] = 0.72f; p[2] = 0.70f; p[3] = 0.08f; p[9] = 0.50f; }
        // Aberration base 0.25, with each pulse added on top.
        p[8] = 0.25f;
        for (float[] m : ABERRA) p[8] += m[1] * soco(t, m[0], m[2]);
        // A strong tremor (above 0.30) can raise aberration further, flickering with |sin 23t|.
        float tr = tremor(t); if (tr > 0.30f) p[8] = Math.max(p[8], 0.5f + 1.6f * tr * Math.abs((float) Math.sin(t * 23)));
        // Radial strength is the largest pulse, capped at 0.20.
        float r = 0; for (float[] m : RADIAL) r = Math.max(r, m[1] * soco(t, m[0], m[2])); p[14] = Math.min(0.20f, r);
        p[17] = branco(t);
        return p;
    }

    // Ids dos atores vistos por ultimo; -1 nos metodos abaixo = fora da cena.
    private static int idA = Integer.MIN_VALUE, idB = Integer.MIN_VALUE;

    public static float brancoDoAtor(Entity p) {
        if (!ativo() || p == null) return -1f;
        float t = TransformCinemaArcos.tempoCena();
        // Records the id each time, for semTingido. A gets 0.8 from 13.83 on, ramping over the
        // 0.12 s before.
        if (TransformCinemaArcosActor.isA(p)) { idA = p.m_19879_(); return 0.8f * clamp((t - 13.71f) / 0.12f); }
        // B is 0.5 at 13.83 and reaches 0 at 14.13; only its lower bound is clamped.
        if (TransformCinemaArcosActor.isB(p)) { idB = p.m_19879_(); return 0.5f * Math.max(0, 1f - (t - 13.83f) / 0.3f); }
        return -1f;
    }

    /**
     * Depends on ids recorded by brancoDoAtor; they start at MIN_VALUE and are only replaced
     * there.
     */
    public static boolean semTingido(int id) { return ativo() && (id == idA || id == idB); }

    public static boolean auraDaCena(Entity p) { return ativo() && (TransformCinemaArcosActor.isA(p) || TransformCinemaArcosActor.isB(p)); }

    public static float alfaDaAura(Entity p) {
        float t = TransformCinemaArcos.tempoCena();
        // A fades in over 12.6..12.85 and out over 13.6..13.72.
        if (TransformCinemaArcosActor.isA(p)) { return suave((t - 12.6f) / 0.25f) * (1 - suave((t - 13.6f) / 0.12f)); }
        // B fades in 0.35 s after 21.89, then eases down to 30% over 22.39..23.19.
        if (TransformCinemaArcosActor.isB(p)) { if (t < 21.89f) return 0f; return suave((t - 21.89f) / 0.35f) * (1 - 0.7f * suave((t - 21.89f - 0.5f) / 0.8f)); }
        return 0f;
    }

    public static float escalaDaAura(Entity p) {
        float t = TransformCinemaArcos.tempoCena();
        if (TransformCinemaArcosActor.isB(p)) return 1.1f + 0.3f * soco(t, 21.89f, 0.7f);
        // Applies to any entity that is not B, including A.
        return 1f + 0.25f * TransformCinemaSuperforms.pulso(t) + 0.25f * soco(t, 12.6f, 0.5f);
    }

    public static final float[] AURA_B = {0.878f, 0.078f, 0.18f};
    public static final String TIPO_AURA = "kakarot";

    private static final float IRIS_A = 24.95f, IRIS_B = 25.62f; // inicio e fim do fechamento em iris

    /**
     * Feet height in blocks, floored at 0; an empty PES_CA row gives 0.
     */
    public static double alturaDaAura() { float t = TransformCinemaArcos.tempoCena(); float[] pes = amostra(TransformCinemaSuperformsPlanos.PES_CA, 0, t, 20f); return pes.length == 0 ? 0 : Math.max(0, pes[0]) * TransformCinemaArcosActor.escalaVisual(t) / 16; }

    // Forca das linhas de velocidade.
    static float linhas(float t) {
        // Largest of three weighted pulses, times 0.55.
        return 0.55f * Math.max(0.6f * soco(t, 13.6f, 0.4f), Math.max(soco(t, 14.15f, 0.6f), 0.6f * soco(t, 17.99f, 0.45f)));
    }

    // Linhas de velocidade: 24 cunhas pretas da borda para o centro, variadas pela semente.
    static void linhasDaTela(GuiGraphics g, int w, int h, float forca, int semente) {
        // Lines with strength 0.05 or less are not drawn.
        if (forca <= 0.05f) return;
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer vc = g.m_280091_().m_6299_(RenderType.m_285907_());
        // hypot(w, h) is the full screen diagonal, so the outer ends fall beyond every corner.
        float meia = (float) Math.hypot(w, h), cx = w / 2f, cy = h / 2f;
        for (int i = 0; i < 24; i++) {
            // Per-line value in 0..1 from the sine expression; (x % 1 + 1) % 1 folds negative
            // remainders into 0..1.
            float s = (float) ((Math.sin(i * 12.9898 + 3.7 + semente * 78.233) * 43758.5453 % 1.0 + 1.0) % 1.0);
            // Alpha 85..170 scaled by the strength.
            int a = Math.round(170f * forca * (0.5f + 0.5f * s));
            // Thickness 0.3..0.9% of screen height, at least one pixel.
            float esp = Math.max(1f, h * (0.003f + 0.006f * s));
            // Lines are 15° apart, each jittered by up to 9°.
            double ang = Math.toRadians(i * 15 + s * 9f);
            float c = (float) Math.cos(ang), sn = (float) Math.sin(ang);
            float r0 = meia * (0.42f + 0.1f * s);
            float x0 = cx + c * r0, y0 = cy + sn * r0, x1 = cx + c * meia, y1 = cy + sn * meia;
            // Side offset perpendicular to the line; the inner end uses 30% of it, giving a wedge.
            float nx = -sn * esp, ny = c * esp;
            vc.m_252986_(m, x0 - nx * 0.3f, y0 - ny * 0.3f, 0f).m_6122_(0, 0, 0, a).m_5752_();
            vc.m_252986_(m, x0 + nx * 0.3f, y0 + ny * 0.3f, 0f).m_6122_(0, 0, 0, a).m_5752_();
            vc.m_252986_(m, x1 + nx, y1 + ny, 0f).m_6122_(0, 0, 0, a).m_5752_();
            vc.m_252986_(m, x1 - nx, y1 - ny, 0f).m_6122_(0, 0, 0, a).m_5752_();
        }
        // Ends the GUI batch so the lines are drawn before later GUI calls.
        g.m_280262_();
    }

    // Raio da iris em fracao da meia-diagonal: 1 = aberta, 0 = fechada.
    static float iris(float t) {
        if (t < IRIS_A) return 1f;
        if (t >= IRIS_B) return 0f;
        // Shrinks from 1 to 0.1 over 0.59 s and holds 0.1 until IRIS_B, then snaps to 0. For
        // example, t = 25.245 gives 0.55.
        return 0.1f + 0.9f * (1f - suave((t - IRIS_A) / 0.5900001f));
    }

    // Iris: anel com borda suave e preto solido por fora.
    static void desenharIris(GuiGraphics g, int w, int h, float t) {
        float r = iris(t);
        // Nothing is drawn while fully open; fully closed is left to preto.
        if (r >= 1f || r <= 0f) return;
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer vc = g.m_280091_().m_6299_(RenderType.m_285907_());
        float cx = w / 2f, cy = h / 2f, hd = (float) Math.hypot(w, h) / 2f;
        // Soft band from r0 to r1 (1.2% of the half-diagonal), then solid black out to 4 pixels
        // past the corners.
        float r0 = r * hd, r1 = (r + 0.012f) * hd, r2 = hd + 4f;
        int n = 128;
        // 128 segments, each with one fading quad and one solid quad.
        for (int i = 0; i < n; i++) {
            double a0 = 2 * Math.PI * i / n, a1 = 2 * Math.PI * (i + 1) / n;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0), c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            vc.m_252986_(m, cx + c0 * r0, cy + s0 * r0, 0f).m_6122_(0, 0, 0, 0).m_5752_();
            vc.m_252986_(m, cx + c1 * r0, cy + s1 * r0, 0f).m_6122_(0, 0, 0, 0).m_5752_();
            vc.m_252986_(m, cx + c1 * r1, cy + s1 * r1, 0f).m_6122_(0, 0, 0, 255).m_5752_();
            vc.m_252986_(m, cx + c0 * r1, cy + s0 * r1, 0f).m_6122_(0, 0, 0, 255).m_5752_();
            vc.m_252986_(m, cx + c0 * r1, cy + s0 * r1, 0f).m_6122_(0, 0, 0, 255).m_5752_();
            vc.m_252986_(m, cx + c1 * r1, cy + s1 * r1, 0f).m_6122_(0, 0, 0, 255).m_5752_();
            vc.m_252986_(m, cx + c1 * r2, cy + s1 * r2, 0f).m_6122_(0, 0, 0, 255).m_5752_();
            vc.m_252986_(m, cx + c0 * r2, cy + s0 * r2, 0f).m_6122_(0, 0, 0, 255).m_5752_();
        }
        g.m_280262_();
    }

    // Tela preta: some no inicio e volta depois da iris.
    static float preto(float t) {
        if (t >= IRIS_B) return 1f;
        // Fades in from black over the first 0.6 s, and is black again from IRIS_B.
        return t < 0.6f ? 1f - t / 0.6f : 0f;
    }

    // Hash deterministico de (i, s) em 0..1.
    static float hh(int i, int s) {
        // Deterministic for a given (i, s), so every frame reproduces the same random layout.
        long x = (i * 73856093L ^ s * 19349663L) & 0xffffffffL;
        x = (x ^ x >>> 13) * 1274126177L & 0xffffffffL;
        // Uses 16 bits of the mix; the result lies in 0..1 inclusive, reaching 1.0 for 0xffff.
        return ((x ^ x >>> 16) & 0xffffL) / 65535f;
    }

    /**
     * Every scene-local position goes through TransformCinemaSuperformsVfx.ator.
     */
    private static Vec3 dir(double x, double y, double z) { return TransformCinemaSuperformsVfx.ator(x, y, z); }

    /**
     * Always in [0, 1), including for negatives: −0.25 gives 0.75.
     */
    private static double frac(double x) { return x - Math.floor(x); }

    private static float clamp(float x) { return Math.max(0f, Math.min(1f, x)); }

    /**
     * Clamps, then smoothstep; for example, suave(0.25) = 0.15625.
     */
    private static float suave(float x) { x = clamp(x); return x * x * (3f - 2f * x); }

    /**
     * Smoothstep of x between a and b; a must differ from b.
     */
    private static float passo(float a, float b, float x) { return suave((x - a) / (b - a)); }

    private static float soco(float t, float marca, float dur) { return TransformCinemaSuperforms.soco(t, marca, dur); }

    private static float[] mistura(float[] a, float[] b, float k) {
        float[] r = new float[a.length];
        // Linear blend with the length of a; b must be at least as long. k above 1 extrapolates.
        for (int i = 0; i < a.length; i++) r[i] = a[i] + (b[i] - a[i]) * k;
        return r;
    }

    /**
     * Uses only the first three entries of each array.
     */
    private static float[] mul(float[] a, float[] b) { return new float[]{a[0] * b[0], a[1] * b[1], a[2] * b[2]}; }

    /**
     * Copies all of v into r starting at i, as used for the sky uniform layout.
     */
    private static void poe(float[] r, int i, float[] v) { System.arraycopy(v, 0, r, i, v.length); }
}
