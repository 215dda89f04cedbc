/*
 * Draws the Shenlong scene on the GPU in two parts: a full-screen sky quad through one shader, and
 * the temple, dragon, dragon balls and spirit through a second shader that shares a single vertex
 * format. When shaders are reloaded, both shaders are cleared, registered again through callbacks,
 * and the scene is marked dirty. The next comecar then rebuilds the models, textures and vertex
 * buffers via preparar. Within a frame, comecar must run before the draw methods, because it
 * computes the shared MVP, the camera position in the actor grid and the fog colour, and saves GL
 * state; terminar restores that state afterwards. Failures log a warning and drop only the
 * affected piece, by nulling a shader or leaving a texture id at -1.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Palco da cena do Shenlong na GPU: desenha o quadro ja calculado pelos shaders:
 * <ul>
 *   <li>o ceu («cinema_ceu_shenlong»): escuro, abertura, redemoinho, relampago,
 *       mais as nuvens e o mar;</li>
 *   <li>a malha («cinema_dragao_shenlong»): os blocos do templo, o
 *       Shenron v22, as esferas do DMZ e o espirito, cada um no seu modo
 *       de desenho.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TransformCinemaDaimaShenlongPalco {

    /**
     * Static-only holder; it is never instantiated.
     */
    private TransformCinemaDaimaShenlongPalco() {
    }

    // Modos de desenho da malha
    static final int OPACO = 0;
    static final int ALFA = 1;
    /**
     * Only ADITIVO sets the Aditivo uniform to 1 and turns off depth writes; OPACO and ALFA differ
     * only in whether blending is on.
     */
    static final int ADITIVO = 2;

    // Formato unico da malha: posicao, uv, cor (3 floats) e luz (4 floats).
    // Um shader so serve pros blocos do palco, o dragao, as esferas e o espirito
    static final VertexFormat FORMATO = new VertexFormat(ImmutableMap.<String, VertexFormatElement>builder()
            .put("Position", DefaultVertexFormat.f_85804_)
            .put("UV0", DefaultVertexFormat.f_85806_)
            .put("Cor", new VertexFormatElement(0, VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.GENERIC, 3))
            .put("Luz", new VertexFormatElement(0, VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.GENERIC, 4))
            .build());

    /**
     * Both the geometry and the animation are parsed in preparar; a failure in either drops the
     * dragon and sets faltou.
     */
    private static final ResourceLocation GEO_DRAGAO = new ResourceLocation("zenkaismp", "geo/entity/dragon/shenron_v22.geo.json");
    private static final ResourceLocation ANIM_DRAGAO = new ResourceLocation("zenkaismp", "animations/entity/dragon/shenron_v22.animation.json");
    /**
     * Looked up through the game's texture manager on each draw, so liberar never releases it.
     */
    private static final ResourceLocation TEX_DRAGAO = new ResourceLocation("zenkaismp", "textures/entity/dragon/shenron_v22.png");
    // Modelo do proprio dragonminez
    private static final ResourceLocation GEO_ESFERA = new ResourceLocation("dragonminez", "geo/block/dball.geo.json");

    /**
     * Loaded with linear filtering and clamped on T.
     */
    private static final ResourceLocation NUVENS = new ResourceLocation("zenkaismp", "textures/cinema/shenlong_nuvens.png");
    /**
     * Loaded with linear filtering and repeating on T.
     */
    private static final ResourceLocation MAR = new ResourceLocation("zenkaismp", "textures/cinema/shenlong_mar.png");

    /**
     * Null means the sky pass is skipped; the shader callback sets it, and it is nulled on reload
     * or after a failed sky draw.
     */
    private static ShaderInstance ceu;
    /**
     * Null makes desenhar skip every mesh draw; it is nulled on reload or after a failed mesh
     * draw.
     */
    private static ShaderInstance malha;

    @SubscribeEvent
    public static void registrar(RegisterShadersEvent e) {
        // Cleared first so that a shader that fails to build leaves the field null instead of
        // holding the instance from the previous load.
        ceu = null;
        malha = null;
        try {
            // The callback stores the instance once the event accepts it; the vertex format here
            // matches the one used for the quad in ceu.
            e.registerShader(new ShaderInstance(e.getResourceProvider(),
                    new ResourceLocation("zenkaismp", "cinema_ceu_shenlong"),
                    DefaultVertexFormat.f_85814_), s -> ceu = s);
        } catch (IOException | RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Ceu do Shenlong indisponivel; fica o ceu do jogo.", ex);
        }
        try {
            e.registerShader(new ShaderInstance(e.getResourceProvider(),
                    new ResourceLocation("zenkaismp", "cinema_dragao_shenlong"), FORMATO), s -> malha = s);
        } catch (IOException | RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Shader do dragao do Shenlong indisponivel; a cena fica sem o dragao e o templo.", ex);
        }
        // The next preparar rebuilds every model, texture and buffer against the new resources.
        sujo = true; // recarregamento: montar os recursos de novo
    }

    // ---- recursos (montados uma vez e reaproveitados por cena) ----
    private static boolean sujo = true;
    /**
     * Set only when the dragon model fails; a failure of the balls alone leaves it false.
     */
    private static boolean faltou;
    private static TransformCinemaDaimaShenlongMalhas.Dragao dragao;
    private static TransformCinemaDaimaShenlongMalhas.Esferas esferas;
    /**
     * -1 means not loaded; liberar releases only positive ids, and ceu skips while either texture
     * is negative.
     */
    private static int texNuvens = -1;
    private static int texMar = -1;
    /**
     * Block name to GL texture id, filled lazily by bloco; failures are cached as -1, so a missing
     * texture is not retried until the next rebuild.
     */
    private static final Map<String, Integer> blocos = new HashMap<>();
    /**
     * The key is the block name plus "#" plus the map size at insertion, so the same block from
     * several stages gets separate buffers; templo strips the suffix.
     */
    private static final Map<String, VertexBuffer> templo = new HashMap<>();
    private static VertexBuffer vbDragao;
    private static VertexBuffer vbEspirito;
    /**
     * Index k holds ball number k + 1.
     */
    private static final VertexBuffer[] vbEsferas = new VertexBuffer[7]; // dmz 1..7
    /**
     * Created lazily and shared by every upload in subir.
     */
    private static BufferBuilder construtor;
    /**
     * Shared scratch list, cleared before each mesh is built into it.
     */
    private static final TransformCinemaDaimaShenlongMalhas.Lista lista = new TransformCinemaDaimaShenlongMalhas.Lista(10);

    private static void preparar() {
        // Runs only when dirty, so the rebuild happens once after each shader reload.
        if (!sujo) return;
        sujo = false;
        faltou = false;
        // Frees the previous buffers and texture ids before building new ones, so a reload does
        // not keep the old GPU objects.
        liberar();
        try {
            // On failure dragao stays null, which makes dragao and espirito return early and
            // faltou report true.
            dragao = new TransformCinemaDaimaShenlongMalhas.Dragao(json(GEO_DRAGAO), json(ANIM_DRAGAO));
        } catch (Exception ex) {
            dragao = null;
            faltou = true;
            ZenkaiCore.LOGGER.warn("[Cinema] Shenron v22 indisponivel pra cena do Shenlong.", ex);
        }
        try {
            // A failure here only logs; esferas then skips its draws.
            esferas = new TransformCinemaDaimaShenlongMalhas.Esferas(json(GEO_ESFERA));
        } catch (Exception ex) {
            esferas = null;
            ZenkaiCore.LOGGER.warn("[Cinema] Esferas do DMZ indisponiveis pra cena do Shenlong.", ex);
        }
        // textura returns -1 on failure, which keeps the sky from drawing.
        texNuvens = textura(NUVENS, true, false, false);
        texMar = textura(MAR, true, true, false);
        for (TransformCinemaDaimaShenlongMalhas.Palco p : TransformCinemaDaimaShenlongMalhas.montarPalco()) {
            for (Map.Entry<String, TransformCinemaDaimaShenlongMalhas.Lista> e : p.por.entrySet()) {
                // Because the size grows with each insert, the key is always new: the first mesh
                // of block "pedra" becomes "pedra#0", and the next entry of any block gets suffix
                // 1.
                VertexBuffer vb = templo.computeIfAbsent(e.getKey() + "#" + templo.size(),
                        k -> new VertexBuffer(VertexBuffer.Usage.STATIC));
                // Temple meshes use stride 8: position, uv and the block colour.
                subir(vb, e.getValue().d, e.getValue().n, 8);
            }
        }
        // These buffers are dynamic because they are re-uploaded every frame from lista.
        vbDragao = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        vbEspirito = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        for (int i = 0; i < 7; i++) vbEsferas[i] = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
    }

    private static void liberar() {
        // Closes every buffer and releases every texture id this class created; textures from the
        // game's manager are left alone.
        for (VertexBuffer vb : templo.values()) vb.close();
        templo.clear();
        if (vbDragao != null) vbDragao.close();
        if (vbEspirito != null) vbEspirito.close();
        vbDragao = null;
        vbEspirito = null;
        for (int i = 0; i < 7; i++) {
            if (vbEsferas[i] != null) vbEsferas[i].close();
            vbEsferas[i] = null;
        }
        // Skips the -1 entries that bloco caches for failed loads.
        for (int id : blocos.values()) {
            if (id > 0) TextureUtil.releaseTextureId(id);
        }
        blocos.clear();
        if (texNuvens > 0) TextureUtil.releaseTextureId(texNuvens);
        if (texMar > 0) TextureUtil.releaseTextureId(texMar);
        // Reset to -1 so ceu skips until preparar loads them again.
        texNuvens = texMar = -1;
    }

    private static JsonObject json(ResourceLocation rl) throws IOException {
        // Reads the resource through the resource manager and closes the reader; IO and parse
        // errors propagate to the catch blocks in preparar.
        try (Reader r = Minecraft.m_91087_().m_91098_().m_215593_(rl).m_215508_()) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /**
     * Uploads a PNG into a freshly generated GL texture and returns its id, or -1 on any failure;
     * the flags choose linear filtering, repeat on T, and mipmaps.
     */
    private static int textura(ResourceLocation rl, boolean linear, boolean repeteT, boolean mip) {
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215593_(rl).m_215507_()) {
            NativeImage img = NativeImage.m_85058_(in);
            int w = img.m_84982_();
            // With mipmaps, a tall strip such as 16x64 is cut to its top 16x16 square.
            int h = mip ? Math.min(img.m_84982_(), img.m_85084_()) : img.m_85084_(); // so o primeiro quadro de textura animada
            int id = TextureUtil.generateTextureId();
            // Allocates four mip levels when mip is set, and none otherwise.
            TextureUtil.prepareImage(id, mip ? 4 : 0, w, h);
            img.m_85013_(0, 0, 0, 0, 0, w, h, linear, false, mip, true);
            // Only T is clamped; S keeps whatever wrap mode the texture already has.
            if (!repeteT) GlStateManager._texParameter(3553, 10243, 33071); // CLAMP_TO_EDGE
            // The mip chain is generated from level 0 after the upload.
            if (mip) GL30.glGenerateMipmap(3553);
            return id;
        } catch (Exception ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Textura {} indisponivel pra cena do Shenlong.", rl, ex);
            return -1;
        }
    }

    private static int bloco(String nome) {
        // Block textures come from the vanilla namespace, unfiltered, repeating and mipmapped; the
        // cache also keeps -1 results.
        return blocos.computeIfAbsent(nome, k -> textura(
                new ResourceLocation("minecraft", "textures/block/" + k + ".png"), false, true, true));
    }

    private static int texturaMc(ResourceLocation rl) {
        try {
            // The id belongs to the game's texture manager; -1 on failure makes desenhar skip the
            // draw.
            return Minecraft.m_91087_().m_91097_().m_118506_(rl).m_117963_();
        } catch (RuntimeException ex) {
            return -1;
        }
    }

    /** Sobe a malha pronta pra VBO: 8 floats por vertice (posicao, uv, cor) ou 10 (posicao, uv, cinza, luz). */
    private static void subir(VertexBuffer vb, float[] d, int n, int passo) {
        // Allocated once, with an initial capacity of 1 << 20, and reused for every mesh.
        if (construtor == null) construtor = new BufferBuilder(1 << 20);
        BufferBuilder b = construtor; // reutiliza o mesmo construtor entre as malhas
        b.m_166779_(VertexFormat.Mode.TRIANGLES, FORMATO);
        // passo 10 = cinza unico mais a luz do vertice; 8 = cor do bloco do palco
        for (int i = 0; i + passo <= n; i += passo) {
            b.m_5483_(d[i], d[i + 1], d[i + 2]);
            b.m_7421_(d[i + 3], d[i + 4]);
            // Stride 10 repeats one grey value across the three Cor floats, then writes the
            // vertex's four Luz floats from d[i+6..i+9].
            if (passo == 10) {
                // The offsets step 4 bytes per float within the current element.
                b.m_5832_(0, d[i + 5]);  // cor: o mesmo cinza nos tres canais
                b.m_5832_(4, d[i + 5]);
                b.m_5832_(8, d[i + 5]);
                b.m_5751_();
                b.m_5832_(0, d[i + 6]);
                b.m_5832_(4, d[i + 7]);
                b.m_5832_(8, d[i + 8]);
                b.m_5832_(12, d[i + 9]);
            } else {
                // Palco: cor do vertice e luz neutra
                b.m_5832_(0, d[i + 5]);
                b.m_5832_(4, d[i + 6]);
                b.m_5832_(8, d[i + 7]);
                b.m_5751_();
                // Neutral light for the temple: three zeros and a fourth component of 1.
                b.m_5832_(0, 0.0f);
                b.m_5832_(4, 0.0f);
                b.m_5832_(8, 0.0f);
                b.m_5832_(12, 1.0f);
            }
            b.m_5751_();
            b.m_5752_();
        }
        // Binds, uploads the finished buffer, then unbinds so later GL calls don't target this
        // buffer.
        vb.m_85921_();
        vb.m_231221_(b.m_231175_());
        VertexBuffer.m_85931_();
    }

    // ---- render ----
    private static final Matrix4f MVP = new Matrix4f();
    /**
     * Camera position in the actor grid, passed to the mesh shader and negated on X for the sky.
     */
    private static float camX, camY, camZ;
    /**
     * Used until the first comecar replaces it with the time-based fog colour.
     */
    private static float[] fogcor = {0.9f, 0.6f, 0.4f};
    /**
     * GL state saved in comecar and restored by terminar.
     */
    private static boolean glBlend, glCull, glProf, glEscreve;

    /** Prepara a cena: monta os recursos, a matriz e a cor do fog; guarda o estado do GL. */
    static boolean comecar(RenderLevelStageEvent e, Vec3 origem, Vec3 lente, double t) {
        // Builds resources first, so the draw methods find their buffers and textures in place.
        preparar();
        Vec3 camera = e.getCamera().m_90583_();
        // Base do ator: os eixos locais no mundo
        Vec3 ex = TransformCinemaSuperformsVfx.ator(1, 0, 0);
        Vec3 ey = TransformCinemaSuperformsVfx.ator(0, 1, 0);
        Vec3 ez = TransformCinemaSuperformsVfx.ator(0, 0, 1);
        // JOML takes these arguments column by column, so each axis becomes one column of the
        // matrix.
        Matrix4f ator = new Matrix4f(
                (float) ex.f_82479_, (float) ex.f_82480_, (float) ex.f_82481_, 0, // coluna X
                (float) ey.f_82479_, (float) ey.f_82480_, (float) ey.f_82481_, 0, // coluna Y
                (float) ez.f_82479_, (float) ez.f_82480_, (float) ez.f_82481_, 0, // coluna Z
                0, 0, 0, 1);
        // Projection times view, then a translation to the origin relative to the camera, then the
        // actor basis, so mesh vertices in actor-local coordinates land in clip space.
        MVP.set(e.getProjectionMatrix())
                .mul(e.getPoseStack().m_85850_().m_252922_())
                .translate((float) (origem.f_82479_ - camera.f_82479_),
                        (float) (origem.f_82480_ - camera.f_82480_),
                        (float) (origem.f_82481_ - camera.f_82481_))
                .mul(ator);
        // camX and camZ project the lens onto the actor's X and Z axes; camY takes the lens's
        // world Y unchanged.
        camX = (float) lente.m_82526_(ex); // posicao da camera na grade do ator
        camY = (float) lente.f_82480_;
        camZ = (float) lente.m_82526_(ez);
        double[] f = TransformCinemaDaimaShenlongEstado.fogcor(t);
        fogcor = new float[]{(float) f[0], (float) f[1], (float) f[2]};
        // Snapshot for terminar; the draw methods change these states freely.
        glBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        glCull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        glProf = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        glEscreve = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        // The result is always true.
        return true;
    }

    /** Restaura o estado do GL guardado em comecar. */
    static void terminar() {
        // Disables blending and resets the blend function before re-enabling it, so the function
        // left behind is the default whatever the draws set.
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        if (glBlend) RenderSystem.enableBlend();
        if (glCull) RenderSystem.enableCull();
        else RenderSystem.disableCull();
        if (glProf) RenderSystem.enableDepthTest();
        else RenderSystem.disableDepthTest();
        RenderSystem.depthMask(glEscreve);
        // Sets a fixed depth function rather than a saved one.
        RenderSystem.depthFunc(515);
    }

    /** Ceu do Shenlong, num quad de tela cheia. */
    static void ceu(RenderLevelStageEvent e, Vec3 lente, double t, TransformCinemaDaimaShenlongEstado.Quadro c) {
        // The sky needs its shader and both textures; otherwise the game's sky stays.
        if (ceu == null || texNuvens < 0 || texMar < 0) return;
        // Inversa da vista do ceu SEM posicao (so direcao)
        Matrix4f vista = new Matrix4f(e.getPoseStack().m_85850_().m_252922_());
        // Clearing the translation keeps only the rotation, so the inverse turns clip coordinates
        // into view directions without the camera position.
        vista.setTranslation(0, 0, 0);
        Matrix4f inversa = new Matrix4f(e.getProjectionMatrix()).mul(vista).invert();
        Vec3 ex = TransformCinemaSuperformsVfx.ator(1, 0, 0);
        Vec3 ez = TransformCinemaSuperformsVfx.ator(0, 0, 1);
        // Its rows are -ex, world up and ez, so a world direction v becomes (-ex·v, v.y, ez·v) in
        // the actor's frame, with X mirrored.
        Matrix4f mundoLocal = new Matrix4f(
                (float) -ex.f_82479_, 0, (float) ez.f_82479_, 0,
                (float) -ex.f_82480_, 1, (float) ez.f_82480_, 0,
                (float) -ex.f_82481_, 0, (float) ez.f_82481_, 0,
                0, 0, 0, 1);
        // mul changes mundoLocal in place and returns it, so inv is the same object.
        Matrix4f inv = mundoLocal.mul(inversa);
        // At abre 0 the sun points along normalized (0.55, 0.13, -0.82), at 1 along normalized
        // (0.18, 0.90, -0.40), and in between along their renormalized weighted sum.
        double abre = c.abre;
        // Direcao do sol: vai da posicao baixa ate a alta conforme o ceu abre
        double[] sd = TransformCinemaDaimaShenlongMalhas.norm(TransformCinemaDaimaShenlongMalhas.add(
                TransformCinemaDaimaShenlongMalhas.scale(TransformCinemaDaimaShenlongMalhas.norm(new double[]{0.55, 0.13, -0.82}), 1 - abre),
                TransformCinemaDaimaShenlongMalhas.scale(TransformCinemaDaimaShenlongMalhas.norm(new double[]{0.18, 0.90, -0.40}), abre)));
        // Restored in finally, so the sky pass leaves the caller's shader in place.
        ShaderInstance anterior = RenderSystem.getShader();
        try {
            // Fundo: passa no teste de profundidade e nao escreve na profundidade
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(false);
            RenderSystem.disableBlend();
            RenderSystem.disableCull();
            // Unused uniform names would make m_173356_ return null and throw here; the catch then
            // disables the sky.
            ceu.m_173356_("InvVista").m_5679_(inv);
            ceu.m_173356_("Tempo").m_5985_((float) t);
            ceu.m_173356_("Escuro").m_5985_((float) c.escuro);
            ceu.m_173356_("Abre").m_5985_((float) abre);
            ceu.m_173356_("Giro").m_5985_((float) c.redemoinho);
            ceu.m_173356_("Flash").m_5985_((float) c.relampago);
            ceu.m_173356_("Branco").m_5985_((float) TransformCinemaDaimaShenlongEstado.brancoCeu(t));
            ceu.m_173356_("CamY").m_5985_((float) lente.f_82480_);
            ceu.m_173356_("NuvY").m_5985_(-9f); // altura das nuvens
            // X is negated to match the mirrored X row of mundoLocal; SolD below is negated the
            // same way.
            ceu.m_173356_("CamXZ").m_7971_(-camX, camZ);
            ceu.m_173356_("SolD").m_5889_((float) -sd[0], (float) sd[1], (float) sd[2]);
            // cor do sol: alaranjada antes de abrir, clara depois
            if (abre < 0.5) {
                ceu.m_173356_("SolC").m_5889_(1f, 0.78f, 0.50f);
            } else {
                ceu.m_173356_("SolC").m_5889_(1f, 0.96f, 0.86f);
            }
            // For escuro 0.5 and abre 0.25: max(1 - 0.7, 0) + 0.2 = 0.5; once escuro reaches about
            // 0.714, only the abre term remains.
            ceu.m_173356_("SolK").m_5985_((float) (Math.max(1 - c.escuro * 1.4, 0) + abre * 0.8));
            ceu.m_173350_("Nuvens", texNuvens);
            ceu.m_173350_("Mar", texMar);
            RenderSystem.setShader(() -> ceu);
            // Four corners at ±1 with z 0 cover the whole screen in clip space; InvVista turns
            // each pixel into a view ray.
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
            b.m_5483_(-1, -1, 0).m_5752_();
            b.m_5483_(1, -1, 0).m_5752_();
            b.m_5483_(1, 1, 0).m_5752_();
            b.m_5483_(-1, 1, 0).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());
        } catch (RuntimeException erro) {
            // O ceu e opcional: se o shader falhar, a cena segue com o ceu do jogo
            ceu = null;
            ZenkaiCore.LOGGER.warn("[Cinema] Ceu do Shenlong falhou; fica o ceu do jogo.", erro);
        } finally {
            // The depth mask is restored to true even when the draw throws.
            RenderSystem.depthMask(true);
            RenderSystem.setShader(() -> anterior);
        }
    }

    /** O templo inteiro, um draw por malha de bloco. */
    static void templo(float[] tinta) {
        // One opaque draw per entry, using the block texture named by the key without its "#"
        // suffix; a missing texture skips that entry.
        for (Map.Entry<String, VertexBuffer> e : templo.entrySet()) {
            String nome = e.getKey().substring(0, e.getKey().indexOf('#'));
            desenhar(e.getValue(), bloco(nome), tinta, 0, OPACO, 1);
        }
    }

    /**
     * As sete esferas do DMZ: acendem conforme "acesa" e viram pedra conforme "pedra";
     * a pedra apaga o brilho e troca a tinta do ator pela do palco.
     */
    static void esferas(TransformCinemaDaimaShenlongEstado.Quadro c, float[] tintaAtor, float[] tintaPalco) {
        if (esferas == null) return;
        for (int k = 0; k < 7; k++) {
            // Index 4 holds the lit amount and index 5 the stone amount; the first four values go
            // unchanged to tris.
            double[] e = c.esferas[k];
            double acesa = e[4];
            double pedra = e[5];
            // For acesa 1 and pedra 0.25, l = 0.75 and the light becomes (0.4125, 0.225, 0.0375,
            // 1); full stone removes the glow.
            double l = acesa * (1 - pedra);
            lista.limpar();
            esferas.tris(lista, e[0], e[1], e[2], e[3],
                    new double[]{0.55 * l, 0.30 * l, 0.05 * l, 1});
            // Each ball has its own dynamic buffer and is rebuilt every frame.
            subir(vbEsferas[k], lista.d, lista.n, 10);
            // k = 0 uses dball1, and so on up to dball7.
            int tex = texturaMc(new ResourceLocation("dragonminez", "textures/block/dball" + (k + 1) + ".png"));
            // pedra is passed as the Cinza uniform, and the tint switches from the actor's to the
            // stage's once pedra reaches 0.5.
            desenhar(vbEsferas[k], tex, pedra < 0.5 ? tintaAtor : tintaPalco, (float) pedra, OPACO, 1);
        }
    }

    /**
     * O dragao vivo, opaco, enquanto s esta no trecho em que ele aparece.
     * Guarda em olhosDoDragao as posicoes dos olhos no comeco do trecho.
     */
    static void dragao(double t, TransformCinemaDaimaShenlongEstado.Quadro c, float[] tintaAtor) {
        // Cleared first, so every early return leaves no eyes.
        olhosDoDragao = new double[0][];
        if (dragao == null) return;
        double s = c.s;
        // Draws only while s is strictly between these two bounds.
        if (s <= 0.37135303020477295 || s >= 225.92408752441406) return;
        lista.limpar();
        double[] alvo = {TransformCinemaSuperformsPlanos.DSH_ALVO_OLHAR[0],
                TransformCinemaSuperformsPlanos.DSH_ALVO_OLHAR[1],
                TransformCinemaSuperformsPlanos.DSH_ALVO_OLHAR[2]};
        // Builds the mesh into lista and returns the head, which olhos reads for the eye
        // positions.
        TransformCinemaDaimaShenlongMalhas.Cabeca cab = dragao.malha(lista, t,
                TransformCinemaSuperformsPlanos.DSH_TAB, 2.5,
                s, 1.371353030204773,
                155.92408752441406,
                alvo, c.olhar, c.empina, c.boca, c.ondula, true,
                5.0, 2.5,
                TransformCinemaDaimaShenlongMalhas.luzDoDragao(t, c.feixe));
        subir(vbDragao, lista.d, lista.n, 10);
        // clareia a tinta do ator 15% em direcao ao branco
        float[] tinta = {tintaAtor[0] + (1 - tintaAtor[0]) * 0.15f,
                tintaAtor[1] + (1 - tintaAtor[1]) * 0.15f,
                tintaAtor[2] + (1 - tintaAtor[2]) * 0.15f};
        desenhar(vbDragao, texturaMc(TEX_DRAGAO), tinta, 0, OPACO, 1);
        // The eyes are recorded only before this bound, so the last part of the window draws the
        // dragon but leaves olhosDoDragao empty.
        if (s < 155.42408752441406) {
            olhosDoDragao = TransformCinemaDaimaShenlongMalhas.olhos(cab);
        }
    }

    // olhos do dragao no ultimo quadro desenhado (vazio quando nao ha)
    static double[][] olhosDoDragao = new double[0][];

    /** O espirito do dragao, translucido e brilhando; devolve as posicoes dos olhos. */
    static double[][] espirito(double t, TransformCinemaDaimaShenlongEstado.Quadro c, double vis) {
        // Returns an empty array when there is no dragon model or when espirito is at most 0.01.
        if (dragao == null) return new double[0][];
        if (c.espirito <= 0.01) return new double[0][];
        lista.limpar();
        double[] alvo = {TransformCinemaSuperformsPlanos.DSH_ALVO_ESPIRITO[0],
                TransformCinemaSuperformsPlanos.DSH_ALVO_ESPIRITO[1],
                TransformCinemaSuperformsPlanos.DSH_ALVO_ESPIRITO[2]};
        // espirito: a mesma malha, com um brilho verde somado a luz de cada vertice
        TransformCinemaDaimaShenlongMalhas.Luz luz =
                (sv, l) -> { l[0] += 0.05; l[1] += 0.30; l[2] += 0.12; };
        // Same model as the living dragon, scaled by vis and lit by the green-shifted light.
        TransformCinemaDaimaShenlongMalhas.Cabeca cab = dragao.malha(lista, t,
                TransformCinemaSuperformsPlanos.DSH_TAB_G, 1.100000023841858 * vis, c.sg,
                0, 26.191011428833008,
                alvo, c.gfrente, 0, c.gboca, 0.12, false,
                5.0, 2.0, luz);
        // Uploaded once and drawn twice below from the same buffer.
        subir(vbEspirito, lista.d, lista.n, 10);
        int tex = texturaMc(TEX_DRAGAO);
        // An alpha-blended pass, then an additive glow, both fading with espirito: at espirito 1
        // the alphas are 0.5 and 0.4.
        desenhar(vbEspirito, tex, new float[]{0.45f, 1f, 0.60f}, 0, ALFA,
                (float) (0.50 * c.espirito));
        desenhar(vbEspirito, tex, new float[]{0.24000001f, 0.80f, 0.40f}, 0, ADITIVO,
                (float) (0.40 * c.espirito));
        // Eye positions of the head built this frame.
        return TransformCinemaDaimaShenlongMalhas.olhos(cab);
    }

    /**
     * Draws one buffer with the mesh shader, using the shared MVP, camera and fog; modo picks the
     * blend and depth-write state.
     */
    private static void desenhar(VertexBuffer vb, int tex, float[] tinta, float cinza, int modo, float alfa) {
        ShaderInstance sh = malha;
        // tex <= 0 also catches the -1 returned by textura and texturaMc.
        if (sh == null || vb == null || tex <= 0) return;
        try {
            // The sampler is set on every draw because the instance keeps it from the previous
            // draw.
            sh.m_173350_("Sampler0", tex); // uma textura por draw: o estado da instancia persiste entre draws
            sh.m_173356_("Mvp").m_5679_(MVP);
            sh.m_173356_("Cam").m_5889_(camX, camY, camZ);
            sh.m_173356_("FogCor").m_5889_(fogcor[0], fogcor[1], fogcor[2]);
            // Fog0 and Fog1 are fixed at 40 and 220 for every mesh.
            sh.m_173356_("Fog0").m_5985_(40.0f);
            sh.m_173356_("Fog1").m_5985_(220.0f);
            sh.m_173356_("Tinta").m_5889_(tinta[0], tinta[1], tinta[2]);
            sh.m_173356_("Cinza").m_5985_(cinza);
            sh.m_173356_("Aditivo").m_5985_(modo == ADITIVO ? 1f : 0f);
            sh.m_173356_("Alfa").m_5985_(alfa);
            // Bind the buffer, then apply the shader, then set the GL state for the chosen mode
            // before drawing.
            vb.m_85921_();
            sh.m_173363_();
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.disableCull();
            if (modo == OPACO) {
                RenderSystem.disableBlend();
                RenderSystem.depthMask(true);
            } else if (modo == ALFA) {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                        GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
                // Alpha-blended meshes still write depth, like opaque ones.
                RenderSystem.depthMask(true);
            } else { // ADITIVO: brilho somado na tela
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
                // nao escreve na profundidade: conta como translucido
                RenderSystem.depthMask(false);
            }
            // Draws with the bound shader, then clears it.
            vb.m_166882_();
            sh.m_173362_();
        } catch (RuntimeException ex) {
            // Shader falhar no meio mata so a malha:
            // a cena segue, o jogo nunca pode cair por aqui.
            malha = null;
            ZenkaiCore.LOGGER.warn("[Cinema] Dragao do Shenlong falhou; a cena segue sem ele.", ex);
        } finally {
            // Always unbinds and returns blending and the depth mask to their defaults, even after
            // a failure.
            VertexBuffer.m_85931_();
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(true);
        }
    }

    /**
     * Reports whether the dragon model failed to load in the last preparar.
     */
    static boolean faltou() {
        return faltou;
    }
}
