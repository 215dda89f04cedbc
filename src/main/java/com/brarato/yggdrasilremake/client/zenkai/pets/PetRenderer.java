package com.brarato.yggdrasilremake.client.zenkai.pets;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoObjectRenderer;

/**
 * O desenho do pet: o {@link GeoObjectRenderer} do GeckoLib com {@link PetVisual} como animatavel, com modelo,
 * textura e animacao vindos do proprio visual. Desenha no mundo ({@link #desenhar}) e na tela
 * ({@link #desenharNaTela}).
 */
final class PetRenderer {

    private PetRenderer() { }

    /**
     * Geo, texture and animation come from each visual, so one renderer serves every pet.
     */
    private static final class Modelo extends GeoModel<PetVisual> {
        @Override public ResourceLocation getModelResource(PetVisual o) { return o.geo(); }
        @Override public ResourceLocation getTextureResource(PetVisual o) { return o.textura(); }
        @Override public ResourceLocation getAnimationResource(PetVisual o) { return o.animacao(); }
        @Override
        public RenderType getRenderType(PetVisual o, ResourceLocation t) {
            return RenderType.m_110458_(t);
        }
    }

    /** Recursos ausentes ja avisados: um aviso por recurso. */
    private static final Set<ResourceLocation> AVISADOS = new HashSet<>();

    /** Combinacoes geo|textura|animacao que falharam ao desenhar: ficam sem desenho ate o proximo login. */
    private static final Set<String> QUEBRADOS = new HashSet<>();

    private static GeoObjectRenderer<PetVisual> renderer;

    /** Criado sob demanda, no primeiro pet. */
    private static GeoObjectRenderer<PetVisual> renderer() {
        // One shared renderer for every pet, created on first use.
        if (renderer == null) renderer = new GeoObjectRenderer<>(new Modelo());
        return renderer;
    }

    private static boolean pronto(PetVisual v) {
        ResourceLocation geo = v.geo(), anim = v.animacao();
        // Always false, because avisar only logs. With geo and animation both null, nothing is
        // logged.
        if (geo == null || anim == null || v.textura() == null) return avisar(geo != null ? geo : anim);
        var baked = GeckoLibCache.getBakedModels();
        if (!baked.containsKey(geo)) return avisar(geo);
        if (!GeckoLibCache.getBakedAnimations().containsKey(anim)) return avisar(anim);
        // Even with every resource present, a combination that failed earlier stays blocked.
        return !QUEBRADOS.contains(chave(v));
    }

    /** Geo + textura + animacao, nao so o geo. */
    private static String chave(PetVisual v) { return v.geo() + "|" + v.textura() + "|" + v.animacao(); }

    /** Primeira falha de uma combinacao: avisa uma vez e deixa de desenha-la. */
    private static void quebrou(PetVisual v, RuntimeException ex) {
        // add is true only the first time, so each combination logs once until esquecerAvisos.
        if (QUEBRADOS.add(chave(v))) ZenkaiCore.LOGGER.warn("[Pets] O pet {} ({}) nao pode ser desenhado e fica sem desenho ate o proximo login.", v.pet().id(), v.pet().forma(), ex);
    }

    private static boolean avisar(ResourceLocation falta) {
        // A null location is never logged. Each missing one logs once until esquecerAvisos.
        if (falta != null && AVISADOS.add(falta))
            ZenkaiCore.LOGGER.warn("[Pets] {} nao existe neste client (pack desatualizado?); o pet fica sem desenho.", falta);
        return false;
    }

    /**
     * Called on logout, so a new server gets fresh warnings and another try at combinations that
     * failed before.
     */
    static void esquecerAvisos() { AVISADOS.clear(); QUEBRADOS.clear(); }

    /**
     * O pet na tela, em (x, y), com a escala e os angulos dados e o brilho como cor. Devolve {@code false} se o pet
     * nao pode ser desenhado: nao pinta nada.
     */
    static boolean desenharNaTela(GuiGraphics g, PetVisual v, float x, float y, float escala,
                                  float yaw, float pitch, float brilho) {
        if (!pronto(v)) return false;
        PoseStack ps = g.m_280168_();
        PoseStack.Pose antes = ps.m_85850_();   // para desfazer toda a pilha, mesmo se o render falhar
        ps.m_85836_();
        try {
            ps.m_85837_(x, y, 150.0);
            ps.m_252931_(new Matrix4f().scaling(escala, escala, -escala));
            ps.m_252781_(Axis.f_252403_.m_252977_(180f));                      // Y da tela cresce para baixo
            ps.m_252781_(Axis.f_252529_.m_252977_(pitch));
            ps.m_252781_(Axis.f_252436_.m_252977_(yaw));
            // A mesma escala final que o pet ganha no mundo.
            float s = v.escala();
            ps.m_85841_(s, s, s);
            // The same shift as in desenhar. Keep the two in step so the screen and world drawings
            // share one origin.
            ps.m_85837_(-0.5, -0.51, -0.5);
            Lighting.m_166384_();
            g.m_280262_();
            g.m_280246_(brilho, brilho, brilho, 1.0f);
            renderer().render(ps, v, g.m_280091_(), null, null, 15728880);   // luz cheia
            g.m_280262_();
            return true;
        } catch (RuntimeException ex) {
            quebrou(v, ex);
            return false;
        } finally {
            while (ps.m_85850_() != antes) ps.m_85849_();

            // Color and lighting are reset even after a failure, so later GUI drawing is not
            // tinted.
            g.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
            Lighting.m_84931_();
        }
    }

    static void desenhar(RenderLevelStageEvent e, PetVisual v, MultiBufferSource buffers) {
        if (!v.posicionado() || !pronto(v)) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        float pt = e.getPartialTick();
        // Previous and current tick positions blended by the partial tick. PetPasso.andar keeps
        // this pair in xo and x.
        double wx = Mth.m_14139_(pt, v.pos.xo, v.pos.x);
        double wy = Mth.m_14139_(pt, v.pos.yo, v.pos.y);
        double wz = Mth.m_14139_(pt, v.pos.zo, v.pos.z);
        Vec3 cam = e.getCamera().m_90583_();
        float yaw = Mth.m_14189_(pt, v.yawO, v.yaw);
        // A mesma escala final da tela (ver desenharNaTela).
        float s = v.escala();
        int luz = v.luz();

        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        try {
            pose.m_85837_(wx - cam.f_82479_, wy - cam.f_82480_, wz - cam.f_82481_);
            pose.m_252781_(Axis.f_252436_.m_252977_(180.0f - yaw));
            pose.m_85841_(s, s, s);
            pose.m_85837_(-0.5, -0.51, -0.5);
            // The render goes into the shared buffers and is not flushed here. PetClient flushes
            // once per frame.
            IrisGrupoDeEntidade.desenhar(buffers,
                    () -> renderer().render(pose, v, buffers, null, null, luz));
        } catch (RuntimeException ex) {
            // A failure marks this combination as broken, so pronto skips it in later frames.
            quebrou(v, ex);
        } finally {
            // Exactly one pop for the one push, even when the render throws.
            pose.m_85849_();
        }
    }
}
