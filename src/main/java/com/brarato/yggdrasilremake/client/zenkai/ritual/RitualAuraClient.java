/*
 * Draws a glowing aura around nearby players in a divine form group and around certain bosses, and
 * reports through substituiAuraNativa which players should have the native DMZ aura suppressed.
 * Each client tick gives up to eight of the nearest qualifying entities a slot and steps a fade
 * level for each. While the world renders, entity buffers passed through embrulhar between
 * comecarEntidade and terminarEntidade write a slot code into a mask target. At the level stage
 * events that mask is turned into a distance field by jump flooding at half resolution and blended
 * over a copy of the scene. Name tags of aura entities are held back and drawn after the aura, and
 * a runtime failure in the mask or composite step turns the aura off until logout.
 */
package com.brarato.yggdrasilremake.client.zenkai.ritual;

import com.dragonminez.client.render.shader.TransformationMaskBufferSource;
import com.dragonminez.client.render.shader.TransformationMaskRenderState;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;
import com.brarato.yggdrasilremake.client.zenkai.transform.RitualCinema;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.npcs.NpcDef;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiBossEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcs;
import com.brarato.yggdrasilremake.common.zenkai.ritual.RitualGod;
import com.brarato.yggdrasilremake.mixin.client.zenkai.RitualNameTagInvoker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Aura do Ritual Divino: mascara das entidades + JFA + composicao sobre a cena.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RitualAuraClient {

    /**
     * Cap on entities drawn with an aura; uniforms writes exactly this many Pos and Info pairs,
     * Pos0 to Pos7 and Info0 to Info7.
     */
    private static final int MAX_SLOTS = 8;
    /**
     * Kept squared so it compares directly with the squared distance checks: 96 blocks becomes
     * 9216.
     */
    private static final double MAX_DIST_SQ = 96.0 * 96.0;

    /** NPCs cuja forma ativa (> 0) acende a aura divina. */
    private static final Set<String> AURA_DIVINA_NA_FORMA = Set.of("npc_goku_god");

    /** entidade -> slot */
    private static final Map<UUID, Integer> SLOTS = new HashMap<>();
    /** [0] = nivel no tick anterior, [1] = nivel atual; interpolado por frame. */
    private static final Map<UUID, float[]> NIVEL = new HashMap<>();
    /**
     * Per-tick fade steps: rising by 0.125 takes 8 ticks from 0 to 1, and falling by 1/6 takes 6
     * ticks from 1 to 0.
     */
    private static final float SOBE = 0.125f, DESCE = 1f / 6f;

    /**
     * Entity in each slot, rebuilt every tick; uniforms writes neutral values for empty entries.
     */
    private static final Entity[] POR_SLOT = new Entity[MAX_SLOTS];
    /** paleta por slot: 0 = padrao, 1 = hakaishin, 2 = anjo. */
    private static final float[] PALETA = new float[MAX_SLOTS];

    /**
     * One shared capture source wraps whichever entity buffer embrulhar receives; its batch is
     * ended once per frame by desenharMascara, and again on logout.
     */
    private static final TransformationMaskBufferSource MASK_SOURCE = new TransformationMaskBufferSource();

    /**
     * Created lazily at the main target's size and resized when that size changes; holds the
     * slot-coded entity colour, depth-tested against the main frame's depth.
     */
    private static TextureTarget mascara;
    /**
     * Snapshot of the main colour and depth, so the aura shader can sample the scene while it
     * writes back into the main target.
     */
    private static TextureTarget copia;
    /**
     * Two half-resolution targets used in turn as input and output of the jump flood passes.
     */
    private static final RitualFloatTarget JFA_A = new RitualFloatTarget();
    private static final RitualFloatTarget JFA_B = new RitualFloatTarget();

    /**
     * True from AFTER_SKY until AFTER_LEVEL; embrulhar captures and onNameTag defers only while it
     * is set.
     */
    private static boolean noMundo;
    private static Entity atual;
    /**
     * Set when embrulhar redirected at least one buffer this frame; without it desenharMascara
     * skips drawing.
     */
    private static boolean capturouAlgo;
    /**
     * Set only after a mask draw that finished without error; compor returns at once without it.
     */
    private static boolean mascaraPronta;
    /**
     * Latched by falhou and cleared only on logout; while set, ticks assign no slots and no
     * capture or compositing happens.
     */
    private static boolean desligado;
    /**
     * One-shot flag for the log line in embrulhar; nothing shown resets it.
     */
    private static boolean recibo;

    /**
     * Saved at AFTER_PARTICLES and used later by the mask draw, the aura uniforms and the name tag
     * redraw.
     */
    private static final Matrix4f PROJ = new Matrix4f();
    private static final Matrix4f VISTA = new Matrix4f();
    /**
     * Name tags held back during the frame and drawn after compositing.
     */
    private static final List<Nick> NICKS = new ArrayList<>();

    private RitualAuraClient() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase, so fade levels advance exactly once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Slots are rebuilt from nothing each tick, so an entity that stops qualifying loses its
        // slot at once.
        SLOTS.clear();
        Arrays.fill(POR_SLOT, null);
        // With no world or local player, or after a failure, fade levels are dropped so auras
        // start again from zero.
        if (mc.f_91073_ == null || mc.f_91074_ == null || desligado) { NIVEL.clear(); return; }

        List<Entity> deus = new ArrayList<>();
        Set<UUID> vistos = new HashSet<>();
        // Jogadores visiveis e proximos com forma do grupo divino.
        for (AbstractClientPlayer p : mc.f_91073_.m_6907_()) {
            if (p.m_20145_()) continue;
            if (p.m_20280_(mc.f_91074_) > MAX_DIST_SQ) continue;
            int estado = estadoAura(p);            // -1=fora do grupo, 0=apagando, 1=acesa
            if (estado < 0) continue;
            // n[0] keeps last tick's level and n[1] the new one, so uniforms can blend between
            // them by partial tick; for example level 0.5 becomes [0.5, 0.625] when lit and [0.5,
            // 0.333] when fading.
            float[] n = NIVEL.computeIfAbsent(p.m_20148_(), k -> new float[2]);
            n[0] = n[1];
            n[1] = estado > 0 ? Math.min(1f, n[1] + SOBE) : Math.max(0f, n[1] - DESCE);
            vistos.add(p.m_20148_());
            // A fading player keeps a slot until both values reach 0, so the last frames still
            // blend down to zero.
            if (n[0] > 0f || n[1] > 0f) deus.add(p);
        }

        // Bosses cuja forma ativa acende a aura divina.
        for (Entity ent : mc.f_91073_.m_104735_()) {
            if (!(ent instanceof ZenkaiBossEntity boss)) continue;
            // Bosses never fade out: once the form is 0 they are skipped, stay out of vistos, and
            // their level is dropped straight away.
            if (boss.getForm() <= 0 || boss.m_20145_()) continue;
            if (boss.m_20280_(mc.f_91074_) > MAX_DIST_SQ) continue;
            NpcDef def = ZenkaiNpcs.defOf(boss.m_6095_());
            if (def == null || !AURA_DIVINA_NA_FORMA.contains(def.path())) continue;
            float[] n = NIVEL.computeIfAbsent(boss.m_20148_(), k -> new float[2]);
            n[0] = n[1];
            n[1] = Math.min(1f, n[1] + SOBE);
            vistos.add(boss.m_20148_());
            deus.add(boss);
        }

        // Forgets levels for entities not seen this tick, including out-of-group players and far
        // or invisible ones.
        NIVEL.keySet().retainAll(vistos);
        // Nearest first, so when more than MAX_SLOTS qualify the farthest ones get no aura.
        deus.sort(Comparator.comparingDouble(p -> p.m_20280_(mc.f_91074_)));
        for (int i = 0; i < deus.size() && i < MAX_SLOTS; i++) {
            Entity p = deus.get(i);
            SLOTS.put(p.m_20148_(), i);
            POR_SLOT[i] = p;
            PALETA[i] = paleta(p);
        }
    }

    /** Paleta pela raca: hakaishin e anjo levam a propria; o resto fica na padrao. */
    private static float paleta(Entity e) {
        // Only players can get a special palette; NPCs and bosses always use 0.
        if (e instanceof Player p) {
            // With no stats capability the race is an empty string, which matches neither name and
            // gives the default palette.
            String raca = (String) StatsProvider.get(StatsCapability.INSTANCE, p)
                    .map(s -> ((StatsData) s).getCharacter().getRaceName())
                    .orElse("");
            if ("hakaishin".equalsIgnoreCase(raca)) return 1f;
            if ("anjo".equalsIgnoreCase(raca)) return 2f;
        }
        return 0f;
    }

    /** -1 fora do grupo, 0 = nao mostra a aura, 1 = mostra. */
    private static int estadoAura(Player p) {
        // A missing capability also counts as outside the group, so such a player never takes part
        // in the fade logic.
        return (Integer) StatsProvider.get(StatsCapability.INSTANCE, p).map(s -> {
            StatsData d = (StatsData) s;
            if (!d.getCharacter().hasActiveForm()) return -1;
            if (!RitualGod.isGroup(d.getCharacter().getActiveFormGroup())) return -1;
            // Forca do Ritual acende a aura mesmo sem a flag do DMZ.
            if (RitualCinema.forcaAura(p)) return 1;
            boolean acesa = d.getStatus().isAuraActive() || d.getStatus().isPermanentAura();
            return acesa ? 1 : 0;
        }).orElse(-1);
    }

    private static boolean shaderpack() {
        return DepoisDoShaderpack.ligado();
    }

    /** Este player tem aura do Ritual; a aura nativa do DMZ deve ser suprimida. */
    public static boolean substituiAuraNativa(Player p) {
        // False after falhou, because SLOTS is cleared and desligado is set, so the native aura
        // comes back at once.
        return p != null && !desligado && RitualAuraShaders.prontos() && SLOTS.containsKey(p.m_20148_());
    }

    /**
     * Must be paired with terminarEntidade around one entity's render; embrulhar reads the entity
     * stored here.
     */
    public static void comecarEntidade(Entity p) {
        atual = p;
    }

    public static void terminarEntidade() {
        // Resets only for entities holding a slot, which covers every entity that embrulhar
        // switched into force-capture mode.
        if (atual != null && SLOTS.containsKey(atual.m_20148_())) {
            // Volta a captura normal da mascara.
            MASK_SOURCE.setForceCaptureAll(false);
            MASK_SOURCE.setMaskCaptureEnabled(true);
        }
        atual = null;
    }

    /**
     * Desvia o buffer da entidade atual para a captura da mascara quando ela tem slot de aura;
     * caso contrario devolve o buffer original.
     */
    public static MultiBufferSource embrulhar(MultiBufferSource original) {
        // Logs the first call only, naming the entity type or "?" when none is current.
        if (!recibo) {
            recibo = true;
            ZenkaiCore.LOGGER.info("[RitualAura] Captura da aura ligada ({}).",
                    atual == null ? "?" : atual.m_6095_().m_147048_());
        }
        Entity p = atual;
        // Every refusal returns the original buffer untouched, so the entity renders normally and
        // never reaches the mask.
        if (p == null || !noMundo || desligado || original == null) return original;
        if (!RitualAuraShaders.prontos()) return original;
        // Passo de sombra do shaderpack: nao captura.
        if (DepoisDoShaderpack.sombra()) return original;

        Integer slot = SLOTS.get(p.m_20148_());
        if (slot == null) return original;

        Minecraft mc = Minecraft.m_91087_();
        // Primeira pessoa: o proprio jogador nao entra na mascara.
        if (p == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) return original;

        MASK_SOURCE.wrap(original);
        // The slot index is sent as slot/15 in the first colour value: slot 0 gives 0, slot 3
        // gives 0.2, slot 7 gives about 0.467.
        MASK_SOURCE.setEntityColors(slot / 15f, 0f, 0f, 0f, 0f, 0f);
        MASK_SOURCE.setForceCaptureAll(true);

        // Tells desenharMascara there is something to rasterize this frame.
        capturouAlgo = true;
        return MASK_SOURCE;
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent e) {
        RenderLevelStageEvent.Stage st = e.getStage();
        // Start of a world frame: resets per-frame flags before any entity is captured.
        if (st == RenderLevelStageEvent.Stage.AFTER_SKY) {
            noMundo = true;
            capturouAlgo = false;
            mascaraPronta = false;
            return;
        }
        if (st == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // Passo de sombra do shaderpack: ignora.
            if (DepoisDoShaderpack.sombra()) return;
            // Copies rather than references, because the event's matrix and pose stack may change
            // after this stage.
            PROJ.set(e.getProjectionMatrix());
            VISTA.set(e.getPoseStack().m_85850_().m_252922_());
            // Sem shaderpack a mascara fecha aqui, antes da compositora rodar.
            if (!shaderpack()) desenharMascara();
            return;
        }
        if (st != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        // Cleared first so name tags fired from here on are not deferred and embrulhar stops
        // capturing.
        noMundo = false;

        try {
            if (shaderpack()) {
                // Binds the main target with its viewport before the late mask draw, since compor
                // only composites when main is the bound draw target.
                Minecraft.m_91087_().m_91385_().m_83947_(true);
                // Com shaderpack a mascara so e desenhada agora, no fim do nivel.
                desenharMascara();
            }
            compor(e);
        } finally {
            capturouAlgo = false;
            mascaraPronta = false;
            desenharNicks();
        }
    }

    /** Rasteriza a mascara capturada num target proprio, com a profundidade do quadro principal. */
    private static void desenharMascara() {
        // The batch is still ended when empty so nothing carries over into the next frame.
        if (!capturouAlgo) {
            MASK_SOURCE.endMaskBatch();
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        try {
            if (mascara == null) {
                // Created with a depth buffer so main depth can be copied in and used for depth
                // testing.
                mascara = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
                mascara.m_83931_(0, 0, 0, 0);
            } else if (mascara.f_83915_ != main.f_83915_ || mascara.f_83916_ != main.f_83916_) {
                mascara.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            }
            // Matches the main target's stencil so the depth copy below works between like
            // formats.
            if (main.isStencilEnabled() && !mascara.isStencilEnabled()) mascara.enableStencil();

            // Limpa a mascara e copia a profundidade do quadro principal.
            mascara.m_83954_(Minecraft.f_91002_);
            // With main depth copied in, mask fragments hidden behind world geometry fail the
            // depth test and only visible parts of the entity reach the mask.
            mascara.m_83945_(main);
            // Points the capture output at mascara for the endMaskBatch below; cleared again in
            // finally.
            TransformationMaskRenderState.setCurrentTargets(mascara);

            // Com shaderpack: usa a projecao guardada e model-view identidade, com polygon offset
            // para evitar z-fight com a profundidade copiada.
            boolean pack = shaderpack();
            Matrix4f projAntes = null;
            VertexSorting ordemAntes = null;
            // The previous projection and sorting are saved, and the model-view is pushed and set
            // to identity, so finally can undo each change.
            if (pack) {
                projAntes = new Matrix4f(RenderSystem.getProjectionMatrix());
                ordemAntes = RenderSystem.getVertexSorting();
                RenderSystem.setProjectionMatrix(new Matrix4f(PROJ), VertexSorting.f_276450_);
                RenderSystem.getModelViewStack().m_85836_();
                RenderSystem.getModelViewStack().m_166856_();
                RenderSystem.applyModelViewMatrix();
                RenderSystem.enablePolygonOffset();
                // Negative offsets pull mask fragments slightly toward the camera so they win
                // against the copied depth of the same surfaces.
                RenderSystem.polygonOffset(-1f, -10f);
            }
            try {
                MASK_SOURCE.endMaskBatch();
            } finally {
                if (pack) {
                    RenderSystem.polygonOffset(0f, 0f);
                    RenderSystem.disablePolygonOffset();
                    RenderSystem.getModelViewStack().m_85849_();
                    RenderSystem.applyModelViewMatrix();
                    RenderSystem.setProjectionMatrix(projAntes, ordemAntes);
                }
                TransformationMaskRenderState.setCurrentTargets(null);
                // Rebinds main without changing the viewport, so later rendering targets it again.
                main.m_83947_(false);
            }

            mascaraPronta = true;
        } catch (RuntimeException ex) {
            // Any runtime error here turns the whole aura off and gives back the native aura.
            falhou("mascara", ex);
        }
    }

    /** Copia a cena, gera o campo de distancia (JFA) em meia resolucao e roda a compositora. */
    private static void compor(RenderLevelStageEvent e) {
        if (!mascaraPronta || desligado || !RitualAuraShaders.prontos()) return;
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();

        // So compoe se o quadro principal estiver ligado como destino de desenho.
        int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        // Skips when another framebuffer is bound for drawing or main has no depth texture, which
        // DepthSampler needs.
        if (draw != main.f_83920_ || main.m_83980_() <= 0) return;

        // GL state read directly before anything changes, and all of it restored in finally.
        int read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthWrite = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);

        ShaderInstance anterior = RenderSystem.getShader();
        float[] tinta = RenderSystem.getShaderColor().clone();
        try {
            int w = main.f_83915_, h = main.f_83916_;
            if (copia == null) {
                copia = new TextureTarget(w, h, true, Minecraft.f_91002_);
            } else if (copia.f_83915_ != w || copia.f_83916_ != h) {
                copia.m_83941_(w, h, Minecraft.f_91002_);
            }
            if (main.isStencilEnabled() && !copia.isStencilEnabled()) {
                copia.enableStencil();
            }

            // Half resolution with a floor of 1: a 1920x1080 frame gives 960x540.
            int hw = Math.max(1, w / 2), hh = Math.max(1, h / 2);
            JFA_A.ensure(hw, hh);
            JFA_B.ensure(hw, hh);

            // Limpa erros GL pendentes para que o teste depois do blit so veja o dele.
            for (int i = 0; i < 16 && GL11.glGetError() != GL11.GL_NO_ERROR; i++) {}

            // Copia cor e profundidade do quadro principal.
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, copia.f_83920_);
            // Same-size blit of colour and depth; GL only allows GL_NEAREST when the depth bit is
            // set.
            GL30.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h,
                    GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
            // A failed blit would leave copia stale, so it is treated as a failure and disables
            // the aura.
            if (GL11.glGetError() != GL11.GL_NO_ERROR) {
                throw new IllegalStateException("blit da copia do quadro falhou");
            }

            // Full-screen passes must cover every pixel and overwrite without blending, depth or
            // culling.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            // Semente do JFA a partir da mascara.
            ShaderInstance seed = RitualAuraShaders.seed;
            // Seed pass writes the mask into JFA_A as the starting point of the distance field.
            JFA_A.bindWrite();
            seed.m_173350_("MaskSampler", mascara.m_83975_());
            quad(seed);

            // Saltos JFA: do maior passo ate 1, alternando os dois targets.
            RitualFloatTarget in = JFA_A, out = JFA_B;
            ShaderInstance jump = RitualAuraShaders.jump;
            jump.m_173356_("Dim").m_7971_(hw, hh);
            // Step sizes halve from the highest power of two in the larger side; at 960x540 that
            // is 512, 256 and so on down to 1, ten passes.
            for (int passo = Integer.highestOneBit(Math.max(hw, hh)); passo >= 1; passo >>= 1) {
                out.bindWrite();
                jump.m_173350_("InSampler", in.texture());
                jump.m_173356_("Jump").m_5985_(passo);
                quad(jump);
                // Swapping after each pass leaves the latest result in in, whatever the pass
                // count.
                RitualFloatTarget t = in;
                in = out;
                out = t;
            }

            // Cena + aura de volta no quadro principal.
            main.m_83947_(true);
            ShaderInstance aura = RitualAuraShaders.aura;
            aura.m_173350_("SceneSampler", copia.m_83975_());
            aura.m_173350_("DepthSampler", copia.m_83980_());
            aura.m_173350_("MaskSampler", mascara.m_83975_());
            aura.m_173350_("DistSampler", in.texture());
            uniforms(aura, e, w, h);
            quad(aura);
        } catch (RuntimeException ex) {
            falhou("composicao", ex);
        } finally {
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
            RenderSystem.viewport(0, 0, main.f_83915_, main.f_83916_);
            RenderSystem.depthMask(depthWrite);
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.setShaderColor(tinta[0], tinta[1], tinta[2], tinta[3]);
            RenderSystem.setShader(() -> anterior);
        }
    }

    /**
     * Fills the aura shader's uniforms: camera data, a looping time and, per slot, screen
     * position, size, fade, scale and palette.
     */
    private static void uniforms(ShaderInstance s, RenderLevelStageEvent e, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        float pt = e.getPartialTick();
        // Combined projection times view, turning camera-relative positions into clip space.
        Matrix4f viewProj = new Matrix4f(PROJ).mul(VISTA);
        s.m_173356_("InvProj").m_5679_(new Matrix4f(PROJ).invert());
        s.m_173356_("ScreenSize").m_7971_(w, h);
        long gt = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        // Loops every 80 ticks over 0 to 4 seconds; game time 165 at partial tick 0.5 gives (5 +
        // 0.5) / 20 = 0.275.
        s.m_173356_("Time").m_5985_((gt % 80L + pt) / 20f);

        Vec3 cam = e.getCamera().m_90583_();
        // Vertical focal factor of the projection; at a 70 degree vertical field of view it is
        // about 1.43.
        float m11 = PROJ.m11();
        for (int i = 0; i < MAX_SLOTS; i++) {
            Entity p = POR_SLOT[i];
            float fade = 0f;
            float[] n = p == null ? null : NIVEL.get(p.m_20148_());
            // Blends last tick's and this tick's level by partial tick for smooth fades.
            if (n != null) fade = Mth.m_14179_(pt, n[0], n[1]);
            if (p == null || p.m_213877_() || fade <= 0f) {
                // Neutral values: zero position, fade 0 and scale 1.
                s.m_173356_("Pos" + i).m_5805_(0, 0, 0, 0);
                s.m_173356_("Info" + i).m_5805_(0, 1, 0, 0);
                continue;
            }

            // Position blended between last tick and now, then made relative to the camera.
            float x = (float) (Mth.m_14139_(pt, p.f_19854_, p.m_20185_()) - cam.f_82479_);
            float y = (float) (Mth.m_14139_(pt, p.f_19855_, p.m_20186_()) - cam.f_82480_);
            float z = (float) (Mth.m_14139_(pt, p.f_19856_, p.m_20189_()) - cam.f_82481_);
            float escala = escalaY(p);

            Vector4f pes = viewProj.transform(new Vector4f(x, y, z, 1f));
            // A chest point 0.9 blocks above the feet times the model scale, used for the
            // on-screen size.
            Vector4f peito = viewProj.transform(new Vector4f(x, y + 0.9f * escala, z, 1f));
            // A w near or below zero means the point is behind or at the camera, where the
            // division below would blow up.
            if (pes.w < 0.05f || peito.w < 0.05f) {
                s.m_173356_("Pos" + i).m_5805_(0, 0, 0, 0);
                s.m_173356_("Info" + i).m_5805_(0, 1, 0, 0);
                continue;
            }

            // Clip space to pixels: an NDC x of 0 maps to w / 2, the centre of the screen.
            float sx = (pes.x / pes.w * 0.5f + 0.5f) * w;  // posicao dos pes na tela
            float sy = (pes.y / pes.w * 0.5f + 0.5f) * h;
            // pixels por 1/16 de bloco na profundidade do peito.
            float pxu = 0.5f * h * m11 / peito.w / 16f;
            s.m_173356_("Pos" + i).m_5805_(sx, sy, peito.w, pxu);
            // Info holds the fade, the model scale and the palette code chosen in onClientTick.
            s.m_173356_("Info" + i).m_5805_(fade, escala, PALETA[i], 0f);
        }
    }

    /** Escala vertical do modelo: a do NPC ou a da forma ativa do DMZ. */
    private static float escalaY(Entity e) {
        // NPC scale has a floor of 0.05 so the chest offset never collapses.
        if (e instanceof ZenkaiNpcEntity npc) return Math.max(0.05f, npc.getRenderScale());
        if (e instanceof Player p) {
            return (Float) StatsProvider.get(StatsCapability.INSTANCE, p).map(s -> {
                FormConfig.FormData f = ((StatsData) s).getCharacter().getActiveFormData();
                Float[] sc = f != null ? f.getModelScaling() : null;
                // Uses the second model scaling value as vertical scale, falling back to 1 when it
                // is absent or no more than 0.05.
                return sc != null && sc.length > 1 && sc[1] != null && sc[1] > 0.05f ? sc[1] : 1f;
            }).orElse(1f);
        }
        return 1f;
    }

    /**
     * Suprime a tag de nome das entidades com aura e guarda uma copia para desenha-la
     * depois da composicao, por cima da aura.
     */
    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent e) {
        // Outside the world pass, or when the aura is off, tags stay on the normal path.
        if (!noMundo || desligado || !RitualAuraShaders.prontos()) return;
        Entity p = e.getEntity();
        if (!SLOTS.containsKey(p.m_20148_())) return;          // so quem tem aura; resto fica vanilla
        // Outro ouvinte ja negou a tag: respeita.
        if (e.getResult() == Event.Result.DENY) return;

        EntityRenderer<?> renderer = e.getEntityRenderer();
        // ALLOW from another listener forces the tag; otherwise the renderer's own visibility
        // rule, reached through the invoker, decides.
        boolean mostra = e.getResult() == Event.Result.ALLOW
                || ((RitualNameTagInvoker) renderer).zenkaiextra$shouldShowName(p);
        // Denied in every case so the normal pass never draws it under the aura; the copy below
        // replaces it.
        e.setResult(Event.Result.DENY);
        if (!mostra) return;

        // Copia a pose agora; a tag e desenhada no fim do nivel.
        PoseStack.Pose last = e.getPoseStack().m_85850_();
        NICKS.add(new Nick(p, e.getContent(), renderer,
                new Matrix4f(last.m_252922_()), new Matrix3f(last.m_252943_()), e.getPackedLight()));
    }

    /**
     * Draws the deferred tags on top of the composited aura, using the saved projection when a
     * shaderpack is on.
     */
    private static void desenharNicks() {
        if (NICKS.isEmpty()) return;
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();

        // Com shaderpack usa a projecao guardada e model-view identidade.
        boolean pack = shaderpack();
        // Saved every time but restored only on the shaderpack path, the only path that changes
        // it.
        Matrix4f projAntes = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting ordemAntes = RenderSystem.getVertexSorting();
        if (pack) {
            RenderSystem.setProjectionMatrix(new Matrix4f(PROJ), VertexSorting.f_276450_);
            RenderSystem.getModelViewStack().m_85836_();
            RenderSystem.getModelViewStack().m_166856_();
            RenderSystem.applyModelViewMatrix();
        }

        try {
            for (Nick n : NICKS) {
                // A fresh stack seeded with the saved pose puts each tag back where the entity was
                // drawn.
                PoseStack ps = new PoseStack();
                ps.m_85850_().m_252922_().set(n.pose());
                ps.m_85850_().m_252943_().set(n.normal());
                ((RitualNameTagInvoker) n.renderer()).zenkaiextra$renderNameTag(n.entidade(), n.texto(), ps, buffers, n.luz());
            }
            // Flushes the shared buffers so the tags draw now, after the aura, and not in a later
            // batch.
            buffers.m_109911_();
        } catch (RuntimeException ex) {
            // Redesenhar a tag e best-effort: falha so registra aviso.
            ZenkaiCore.LOGGER.warn("[RitualAura] Falha redesenhando nicks.", ex);
        } finally {
            // Cleared even after an error so the list cannot grow from frame to frame.
            NICKS.clear();
            if (pack) {
                RenderSystem.getModelViewStack().m_85849_();
                RenderSystem.applyModelViewMatrix();
                RenderSystem.setProjectionMatrix(projAntes, ordemAntes);
            }
        }
    }

    /** Copia da tag de nome adiada para o fim do nivel. */
    private record Nick(Entity entidade, Component texto, EntityRenderer<?> renderer,
                        Matrix4f pose, Matrix3f normal, int luz) {}

    /**
     * Draws one full-screen quad with positions from -1 to 1 and texture coordinates from 0 to 1
     * using the given shader.
     */
    private static void quad(ShaderInstance shader) {
        RenderSystem.setShader(() -> shader);
        BufferBuilder v = Tesselator.m_85913_().m_85915_();
        v.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        v.m_5483_(-1, -1, 0).m_7421_(0, 0).m_5752_();
        v.m_5483_(1, -1, 0).m_7421_(1, 0).m_5752_();
        v.m_5483_(1, 1, 0).m_7421_(1, 1).m_5752_();
        v.m_5483_(-1, 1, 0).m_7421_(0, 1).m_5752_();
        BufferUploader.m_231202_(v.m_231175_());
    }

    /**
     * Turns the aura off for the session, clearing slots so substituiAuraNativa returns false and
     * the native aura comes back.
     */
    private static void falhou(String onde, RuntimeException ex) {
        desligado = true;
        SLOTS.clear();
        ZenkaiCore.LOGGER.warn("[RitualAura] Falha na {}; aura do Ritual Divino desligada (fica a aura nativa do DMZ).", onde, ex);
    }

    /**
     * Frees GPU targets and clears all per-session state; targets are created again on demand in
     * the next session.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        SLOTS.clear();
        NIVEL.clear();
        NICKS.clear();
        Arrays.fill(POR_SLOT, null);
        MASK_SOURCE.endMaskBatch();
        if (mascara != null) {
            mascara.m_83930_();
            mascara = null;
        }
        if (copia != null) {
            copia.m_83930_();
            copia = null;
        }
        JFA_A.destroy();
        JFA_B.destroy();
        // Clearing the latch lets a new session try the aura again after an earlier failure.
        desligado = false; // tenta de novo numa sessao nova
    }
}
