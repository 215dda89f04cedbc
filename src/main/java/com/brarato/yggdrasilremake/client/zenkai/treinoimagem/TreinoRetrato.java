package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * O rosto na sala de treino, desenhado de frente para quem está de fora.
 */
@OnlyIn(Dist.CLIENT)
public final class TreinoRetrato {

    private TreinoRetrato() {}

    /**
     * Keyed by entity id. An entry is dropped and rebuilt when it no longer matches the current
     * world (see the check below), and limpar clears all of them.
     */
    private static final Map<String, LivingEntity> CACHE = new HashMap<>();
    /**
     * Ids already warned about, so a bad id logs once instead of every frame. limpar does not
     * clear this set, so each id warns at most once per session.
     */
    private static final Set<String> AVISADOS = new HashSet<>();

    /** Registra o shader do retrato em preto e branco; sem ele o retrato vai com o véu. */
    @OnlyIn(Dist.CLIENT)
    @Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registro {
        private Registro() {}

        @SubscribeEvent
        public static void registrar(RegisterShadersEvent e) {
            // Reset first so that a failed load leaves cinza null. busto then falls back to the
            // veil instead of keeping an older shader.
            cinza = null;
            try {
                e.registerShader(new ShaderInstance(e.getResourceProvider(),
                        new ResourceLocation("zenkaismp", "treino_cinza"), DefaultVertexFormat.f_85817_),
                        s -> cinza = s);
            } catch (IOException | RuntimeException ex) {
                ZenkaiCore.LOGGER.warn("[MentalTraining] o shader do retrato em preto e branco não carregou; vai o véu.", ex);
            }
        }
    }

    /**
     * Offscreen target the same pixel size as the main one. emCinza creates it lazily and resizes
     * it when the window changes, and limpar releases it.
     */
    private static RenderTarget fora;
    private static ShaderInstance cinza;
    /** Set by desenhar when the model fails to render, so emCinza can report the failure. */
    private static boolean falhou;

    /** A entidade do retrato, feita uma vez e reaproveitada. {@code null} se o id não monta. */
    static LivingEntity obter(String id) {
        Minecraft mc = Minecraft.m_91087_();
        // With no world, or a null or empty id, there is no portrait.
        if (mc.f_91073_ == null || id == null || id.isEmpty()) return null;
        LivingEntity e = CACHE.get(id);
        // A cached entity is reused only while its world is the one loaded now; otherwise it is
        // rebuilt.
        if (e != null && e.m_9236_() == mc.f_91073_) return e;
        CACHE.remove(id);
        try {
            EntityType<?> tipo = EntityType.m_20632_(id).orElse(null);
            if (tipo == null) {
                if (AVISADOS.add(id))
                    ZenkaiCore.LOGGER.warn("[MentalTraining] retrato: entidade inexistente {}", id);
                return null;
            }
            Entity ent = tipo.m_20615_(mc.f_91073_);
            if (!(ent instanceof LivingEntity vivo)) {
                // A non-living result is discarded and not cached, so the same id builds and
                // discards it again on every call.
                if (ent != null) ent.m_146870_();
                return null;
            }
            if (vivo instanceof Mob m) m.m_21557_(true);
            vivo.m_20225_(true);
            CACHE.put(id, vivo);
            return vivo;
        } catch (RuntimeException ex) {
            // Avisa uma vez por id e desiste.
            if (AVISADOS.add(id))
                ZenkaiCore.LOGGER.warn("[MentalTraining] retrato de {} não montou", id, ex);
            return null;
        }
    }

    /**
     * The next grey portrait recreates the offscreen target.
     */
    static void limpar() {
        CACHE.clear();
        if (fora != null) { fora.m_83930_(); fora = null; }
    }

    /**
     * O rosto de dentro do véu.
     *
     * {@code area} é o retângulo da porta, {@code {x, y, w, h}} em escala da GUI.
     */
    static void busto(GuiGraphics g, String modelo, int x0, int y0, int x1, int y1, boolean preto, int[] area) {
        // "jogador" always means the local player, which is never cached.
        LivingEntity e = "jogador".equals(modelo) ? jogador() : obter(modelo);
        if (e == null) return;

        // The grey path needs the shader and an area to copy. If it returns false, the same frame
        // falls through to the plain bust with the dark overlay.
        if (preto && cinza != null && area != null && emCinza(g, e, x0, y0, x1, y1, area)) return;
        desenhar(g, e, x0, y0, x1, y1);
        // Alpha 0x8C darkens the bust by about 55%.
        if (preto) g.m_280509_(x0, y0, x1, y1, 0x8C101010);
    }

    /** Desenha o manequim direto, cortando na borda em vez de apequenar. */
    private static void desenhar(GuiGraphics g, LivingEntity e, int x0, int y0, int x1, int y1) {
        // The 0.5 floor keeps tiny or zero-height entities from producing a huge scale. For
        // example, a 1.8-tall entity in a 60 px frame gives 60 / 1.17 ≈ 51 px per block, and never
        // less than 4.
        float altura = Math.max(0.5f, e.m_20206_());
        // Escala para que cerca de 65% da altura preencha o quadro.
        int escala = Math.max(4, Math.round((y1 - y0) / (altura * 0.65f)));
        // Feet sit at y0 + 4 + (height + 0.1) × scale. With 1.8 and 51 that is y0 + 101, well
        // below a 60 px frame.
        int cx = (x0 + x1) / 2;
        // Os pés abaixo do quadro: é uma cabeça e ombros, não corpo inteiro.
        int yPes = y0 + 4 + Math.round((altura + 0.1f) * escala);

        // Saved so the finally block can restore the real rotations; the entity may be the live
        // local player.
        float corpo = e.f_20883_, corpoO = e.f_20884_;
        float giro = e.m_146908_(), giroO = e.f_19859_;
        float pitch = e.m_146909_(), pitchO = e.f_19860_;
        float cabeca = e.f_20885_, cabecaO = e.f_20886_;

        PoseStack ps = g.m_280168_();
        // Remembered so a failure mid-render can pop the stack back to exactly this depth.
        PoseStack.Pose antes = ps.m_85850_();
        try {
            // Vira corpo e cabeça de frente; as rotações antigas voltam no finally.
            e.f_20884_ = e.f_20883_ = 180.0f;
            e.m_146922_(180.0f); e.f_19859_ = 180.0f;
            e.m_146926_(0.0f);   e.f_19860_ = 0.0f;
            e.f_20886_ = e.f_20885_ = 180.0f;
            // The π turn about Z stands the model upright in GUI coordinates.
            InventoryScreen.m_280432_(g, cx, yPes, escala, new Vector3f(),
                    new Quaternionf().rotateZ((float) Math.PI), null, e);
        } catch (Throwable t) {
            // O manequim não montou: solta as poses que ele deixou abertas.
            while (ps.m_85850_() != antes) ps.m_85849_();
            falhou = true;
            if (AVISADOS.add(e.getClass().getName()))
                ZenkaiCore.LOGGER.warn("[MentalTraining] o manequim do retrato não desenhou", t);
        } finally {
            e.f_20883_ = corpo; e.f_20884_ = corpoO;
            e.m_146922_(giro);  e.f_19859_ = giroO;
            e.m_146926_(pitch); e.f_19860_ = pitchO;
            e.f_20885_ = cabeca; e.f_20886_ = cabecaO;
        }
    }

    /**
     * Draws the bust into the offscreen target, then draws the area back through the grey shader.
     * If the offscreen pass throws, it returns false and leaves cinza null for the rest of the
     * session.
     */
    private static boolean emCinza(GuiGraphics g, LivingEntity e, int x0, int y0, int x1, int y1, int[] area) {
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        try {
            // Flushes pending GUI draws into the main target before switching targets. The second
            // flush pushes the bust into fora.
            g.m_280262_();
            if (fora == null) {
                // Same size as the main target, so GUI coordinates times the GUI scale map
                // directly to texture coordinates.
                fora = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
            } else if (fora.f_83915_ != main.f_83915_ || fora.f_83916_ != main.f_83916_) {
                fora.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            }
            // Transparent clear, so only the bust is copied back.
            fora.m_83931_(0, 0, 0, 0);
            fora.m_83954_(Minecraft.f_91002_);
            fora.m_83947_(true);
            falhou = false;
            desenhar(g, e, x0, y0, x1, y1);
            g.m_280262_();
        } catch (RuntimeException ex) {
            // Desliga o shader e volta ao véu.
            ZenkaiCore.LOGGER.warn("[MentalTraining] o retrato em preto e branco falhou; vai o véu.", ex);
            cinza = null;
            // The main target must be rebound on failure too, or later GUI drawing would go
            // offscreen.
            main.m_83947_(true);
            return false;
        }
        main.m_83947_(true);
        if (falhou) return false;

        // Converte a área da GUI em coordenadas de textura; o v é invertido.
        double gui = mc.m_91268_().m_85449_();
        float ax = area[0], ay = area[1], aw = area[2], ah = area[3];
        // For example, area x 100 at GUI scale 2 on a 1920 px target gives u0 = 200 / 1920 ≈
        // 0.104.
        float u0 = (float) (ax * gui / fora.f_83915_);
        float u1 = (float) ((ax + aw) * gui / fora.f_83915_);
        float v0 = 1.0f - (float) (ay * gui / fora.f_83916_);
        float v1 = 1.0f - (float) ((ay + ah) * gui / fora.f_83916_);

        // Restaura no finally.
        ShaderInstance anterior = RenderSystem.getShader();
        try {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Sem teste de profundidade o retrato não perde para o que já foi desenhado.
            RenderSystem.disableDepthTest();
            // cinza is non-null here, because the failure path above returned before this point.
            RenderSystem.setShader(() -> cinza);
            RenderSystem.setShaderTexture(0, fora.m_83975_());
            cinza.m_173350_("DiffuseSampler", fora.m_83975_());

            // Identity matrix: the area is already in GUI coordinates and bypasses the pose stack.
            Matrix4f m = new Matrix4f();
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            // Each corner takes its matching u/v, so the copied pixels land where they were drawn.
            b.m_252986_(m, ax,      ay + ah, 0).m_7421_(u0, v1).m_5752_();
            b.m_252986_(m, ax + aw, ay + ah, 0).m_7421_(u1, v1).m_5752_();
            b.m_252986_(m, ax + aw, ay,      0).m_7421_(u1, v0).m_5752_();
            b.m_252986_(m, ax,      ay,      0).m_7421_(u0, v0).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());
        } finally {
            RenderSystem.enableDepthTest();
            RenderSystem.setShader(() -> anterior);
        }
        return true;
    }

    /** O jogador local. */
    static LocalPlayer jogador() { return Minecraft.m_91087_().f_91074_; }
}
