package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcEntity;

import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.loading.object.BakedAnimations;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * O boneco do momento: uma cópia de uma entidade de saga, montada só para ser desenhada no mundo
 * ou num retrato do GUI, com um renderer GeckoLib próprio.
 *
 * <p>Tudo que toca no jogo é capturado: se montar ou desenhar falhar, o boneco é deixado de lado e
 * a sessão segue sem ele.
 */
@OnlyIn(Dist.CLIENT)
final class MomentoBoneco {

    private MomentoBoneco() {}

    /** A animação genérica das sagas; não serve como clipe do boneco. */
    static final ResourceLocation SAGA_BASE = new ResourceLocation("dragonminez",
            "animations/entity/sagas/saga_base.animation.json");

    /** Os clipes do treino, usados quando o mod não traz uma animação própria. */
    static final ResourceLocation ANIM_TREINO = new ResourceLocation("zenkaismp",
            "animations/entity/treino/lembrancas.animation.json");

    /** Um renderer só, compartilhado por todos os bonecos. */
    private static GeoEntityRenderer<DBSagasEntity> renderer;

    /** Mostra de novo os ossos da cauda no modelo compartilhado, depois do desenho. */
    private static void mostrarRabo(Ator ator) {
        if (!ator.semRabo) return;
        for (String osso : new String[]{"tail3", "tail4", "tail5", "tail6"}) {
            CoreGeoBone bone = renderer.getGeoModel().getAnimationProcessor().getBone(osso);
            if (bone != null) bone.setHidden(false);
        }
    }

    /** Solta o renderer ao sair do treino. */
    static void soltarRenderers() {
        TreinoFaxina.soltar(renderer);
    }

    /**
     * A entidade-ator. Segura o clipe que reproduz e o relógio ({@link #relogio}) que a GeckoLib
     * lê por {@link #getTick}.
     */
    static final class Ator extends DBSagasEntity {
        final ResourceLocation geo;
        final ResourceLocation textura;
        final ResourceLocation anim;
        /** Escala nativa do mob. */
        final float nativa;

        private RawAnimation clipe;
        private boolean resetar;
        /** Relógio em ticks; {@link #getTick} o entrega à GeckoLib. */
        double relogio;

        /** Cor e alfa aplicados no desenho. */
        final float[] tinta = {1f, 1f, 1f};
        float alfa = 1f;

        /** Esconde os ossos da cauda a cada quadro. */
        boolean semRabo;

        /** O desenho falhou uma vez: o boneco não é mais desenhado. */
        boolean quebrou;

        Ator(EntityType<? extends Monster> tipo, Level level, ResourceLocation geo,
             ResourceLocation textura, ResourceLocation anim, float nativa) {
            super((EntityType) tipo, level);
            this.geo = geo;
            this.textura = textura;
            this.anim = anim;
            this.nativa = nativa;
            this.clipe = RawAnimation.begin().thenLoop("idle");
        }

        /** Toca um clipe; {@code segurar} trava no último quadro. */
        void tocar(String nome, boolean segurar) {
            this.clipe = segurar ? RawAnimation.begin().thenPlayAndHold(nome)
                    : RawAnimation.begin().thenLoop(nome);
            this.resetar = true;
        }

        /** Toca um clipe uma vez e depois repete {@code depois} (ou "idle"). */
        void gesto(String nome, String depois) {
            this.clipe = RawAnimation.begin().thenPlay(nome)
                    .thenLoop(depois == null || depois.isEmpty() ? "idle" : depois);
            this.resetar = true;
        }

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            // A transition length of 0 means a new clip replaces the old one at once, with no
            // blending.
            controllers.add(new AnimationController<>(this, "zenkai_momento", 0, estado -> {
                // Um clipe novo foi pedido: reinicia o controlador para trocar na hora.
                if (resetar) {
                    resetar = false;
                    estado.getController().forceAnimationReset();
                }
                return estado.setAndContinue(clipe);
            }));
        }

        @Override
        public double getTick(Object ignorado) {
            // O relógio próprio, menos o tick parcial do quadro.
            return relogio - Minecraft.m_91087_().m_91296_();
        }
    }

    /** O molde: geo, textura e animação vêm do próprio ator. */
    private static final class Modelo extends GeoModel<DBSagasEntity> {
        @Override
        public ResourceLocation getModelResource(DBSagasEntity entidade) {
            // Every entity given to this model must be an Ator. Any other type throws
            // ClassCastException here and in getTextureResource.
            return ((Ator) entidade).geo;
        }

        @Override
        public ResourceLocation getTextureResource(DBSagasEntity entidade) {
            return ((Ator) entidade).textura;
        }

        @Override
        public ResourceLocation getAnimationResource(DBSagasEntity entidade) {
            // Unlike the model and texture lookups, a non-Ator falls back to the training clips
            // instead of failing.
            return (entidade instanceof Ator a) ? a.anim : ANIM_TREINO;
        }

        @Override
        public void setCustomAnimations(DBSagasEntity entidade, long instanceId,
                                        AnimationState<DBSagasEntity> estado) {
            // Bones that a model does not have are skipped. Only bones named tail3 to tail6 are
            // hidden.
            if (entidade instanceof Ator a && a.semRabo) for (String osso : new String[]{
                    "tail3", "tail4", "tail5", "tail6"}) {
                CoreGeoBone bone = getAnimationProcessor().getBone(osso);
                if (bone != null) bone.setHidden(true);
            }
        }
    }

    /**
     * Monta o boneco do tipo pedido. Devolve {@code null} se não der.
     *
     * <p>A entidade de referência é criada e descartada na hora: dela só saem modelo, textura,
     * animação e escala.
     */
    static Ator criar(String tipo, int id, Vec3 pes, float yaw) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || tipo == null || tipo.isEmpty()) return null;
        try {
            Optional<EntityType<?>> achado = EntityType.m_20632_(tipo);
            if (achado.isEmpty()) return null;
            Entity ref = achado.get().m_20615_(mc.f_91073_);
            // The reference entity is discarded on every path that returns, because it is only
            // read from.
            if (!(ref instanceof DBSagasEntity proto) || tipo.contains("shadow_dummy")) {
                if (ref != null) ref.m_146870_();
                return null;
            }

            String modelo = proto.getGeckolibModelName();
            String caminho = EntityType.m_20613_(achado.get()).m_135815_();
            int variante = proto.getTextureVariant();
            // The native scale is the proto scale times the NPC render scale. For example, 1.0
            // times 1.5 gives 1.5. Types that are not NPCs use a factor of 1.
            float nativa = proto.m_6134_() * (proto instanceof ZenkaiNpcEntity za ? za.getRenderScale() : 1f);
            ResourceLocation[] doJogo = doRenderer(proto);
            ref.m_146870_();

            // Só monta o boneco se o geo já estiver no cache da GeckoLib.
            ResourceLocation geo = doJogo != null ? doJogo[0]
                    : new ResourceLocation("dragonminez", "geo/entity/sagas/" + modelo + ".geo.json");
            // Return null before building anything if the geo is missing. The caller then keeps
            // the real entity.
            if (GeckoLibCache.getBakedModels().get(geo) == null) {
                ZenkaiCore.LOGGER.warn("[MentalTraining] o boneco do momento: geo {} não carregou (fica o de verdade)", geo);
                return null;
            }

            EntityType<? extends Monster> tipoMonstro = (EntityType<? extends Monster>) achado.get();
            ResourceLocation tex = doJogo != null ? doJogo[1] : textura(caminho, variante);
            // Sem animação própria (ou só a base das sagas), usa os clipes do treino.
            ResourceLocation anim = doJogo != null ? doJogo[2] : animacao(modelo, caminho);
            // The renderer path can return SAGA_BASE or an animation that is not baked. Both are
            // replaced by the training clips, so anim is never null after this point.
            if (anim == null || anim.equals(SAGA_BASE)
                    || GeckoLibCache.getBakedAnimations().get(anim) == null) anim = ANIM_TREINO;

            Ator ator = new Ator(tipoMonstro, mc.f_91073_,
                    geo, tex, anim, Math.max(0.05f, nativa));
            ator.m_20234_(id);
            ator.m_21557_(true);
            ator.m_20225_(true);
            ator.m_7678_(pes.f_82479_, pes.f_82480_, pes.f_82481_, yaw, 0f);
            ator.m_146867_();
            // All four rotation fields get the same yaw, so the first frame starts already facing
            // yaw.
            ator.f_20886_ = yaw;
            ator.f_20885_ = yaw;
            ator.f_20884_ = yaw;
            ator.f_20883_ = yaw;
            ator.m_6853_(true);

            // The renderer is built once, on the first successful criar, and every actor shares
            // it. Before that, both draw methods return early.
            if (renderer == null) {
                EntityRendererProvider.Context contexto = new EntityRendererProvider.Context(
                        mc.m_91290_(), mc.m_91291_(),
                        mc.m_91289_(), mc.m_91290_().m_234586_(),
                        mc.m_91098_(), mc.m_167973_(), mc.f_91062_);
                renderer = new GeoEntityRenderer<>(contexto, new Modelo()) {
                    // Pinta com a tinta e o alfa do ator.
                    @Override
                    public Color getRenderColor(DBSagasEntity a, float parcial, int luz) {
                        if (a instanceof Ator ator) {
                            return Color.ofRGBA(ator.tinta[0], ator.tinta[1], ator.tinta[2],
                                    Math.max(0f, Math.min(1f, ator.alfa)));
                        }
                        return super.getRenderColor(a, parcial, luz);
                    }

                    // Enquanto o ator está sumindo, desenha translúcido.
                    @Override
                    public RenderType getRenderType(DBSagasEntity a, ResourceLocation textura,
                                                    MultiBufferSource buffers, float parcial) {
                        // Alpha of 0.999 or more counts as opaque and uses the default render
                        // type.
                        if (a instanceof Ator ator && ator.alfa < 0.999f) {
                            return RenderType.m_110473_(textura);
                        }
                        return super.getRenderType(a, textura, buffers, parcial);
                    }

                    // Sem nome sobre o boneco.
                    @Override
                    public boolean m_6512_(DBSagasEntity a) {
                        return false;
                    }
                };
            }
            return ator;
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[MentalTraining] o boneco do momento {} não montou (fica o de verdade)", tipo, ex);
            return null;
        }
    }

    /**
     * Lê modelo, textura e animação do renderer GeckoLib que o jogo usa para a entidade;
     * {@code null} se não for um renderer GeckoLib ou se algo falhar.
     */
    private static ResourceLocation[] doRenderer(DBSagasEntity ref) {
        try {
            EntityRenderer<? super DBSagasEntity> r =
                    Minecraft.m_91087_().m_91290_().m_114382_(ref);
            if (!(r instanceof GeoEntityRenderer<?> geo)) return null;
            @SuppressWarnings("unchecked")
            GeoModel<DBSagasEntity> modeloGeo = (GeoModel<DBSagasEntity>) (GeoModel<?>) geo.getGeoModel();
            return new ResourceLocation[]{
                    modeloGeo.getModelResource(ref),
                    modeloGeo.getTextureResource(ref),
                    modeloGeo.getAnimationResource(ref)};
        } catch (RuntimeException | LinkageError ex) {
            return null;
        }
    }

    /**
     * Procura a animação do mod pelo nome do modelo, pelo caminho ou por {@code saga_<modelo>};
     * sem nenhuma no cache, devolve {@link #ANIM_TREINO}.
     */
    private static ResourceLocation animacao(String modelo, String caminho) {
        Map<ResourceLocation, BakedAnimations> cache = GeckoLibCache.getBakedAnimations();
        // Search order is modelo, then caminho, then saga_ plus modelo, and the first baked file
        // wins.
        for (String nome : new String[]{modelo, caminho, "saga_" + modelo}) {
            ResourceLocation recurso = new ResourceLocation("dragonminez",
                    "animations/entity/sagas/" + nome + ".animation.json");
            if (cache.get(recurso) != null) return recurso;
        }
        return ANIM_TREINO;
    }

    /** O primeiro nome que existe no arquivo de animação do ator (ou o primeiro não vazio, se o
     *  arquivo não estiver no cache). Devolve {@code ""} quando nenhum serve. */
    static String clipe(Ator ator, String... nomes) {
        if (ator == null) return "";
        BakedAnimations arquivo = GeckoLibCache.getBakedAnimations().get(ator.anim);
        // If the actor's file is not baked, names cannot be checked, so the first non-null,
        // non-empty name is returned as is.
        for (String nome : nomes)
            if (nome != null && !nome.isEmpty()
                    && (arquivo == null || arquivo.getAnimation(nome) != null)) return nome;
        return "";
    }

    /** Toca o primeiro {@link #clipe} disponível; sem nenhum, nada muda. {@code segurar} trava
     *  no último quadro. */
    static void tocar(Ator ator, boolean segurar, String... nomes) {
        String c = clipe(ator, nomes);
        // An empty result leaves the current clip playing.
        if (ator != null && !c.isEmpty()) ator.tocar(c, segurar);
    }

    private static ResourceLocation textura(String caminho, int variante) {
        ResourceLocation base = new ResourceLocation("dragonminez",
                "textures/entity/sagas/" + caminho + ".png");
        // A variant of 0 or less always uses the base texture. Variant 2 uses caminho plus _2, but
        // only if that resource exists.
        if (variante <= 0) return base;
        ResourceLocation comVariante = new ResourceLocation("dragonminez",
                "textures/entity/sagas/" + caminho + "_" + variante + ".png");
        return Minecraft.m_91087_().m_91098_().m_213713_(comVariante).isPresent()
                ? comVariante : base;
    }

    /** Força posição e rotação do ator, inclusive os valores do quadro anterior. */
    static void posicionar(Ator ator, Vec3 pes, float yaw) {
        if (ator == null) return;
        ator.m_6034_(pes.f_82479_, pes.f_82480_, pes.f_82481_);
        // Previous and current values are made equal, so nothing interpolates between the old spot
        // and the new one.
        ator.f_19854_ = ator.f_19790_ = pes.f_82479_;
        ator.f_19855_ = ator.f_19791_ = pes.f_82480_;
        ator.f_19856_ = ator.f_19792_ = pes.f_82481_;
        ator.f_20883_ = yaw;
        ator.f_20884_ = yaw;
        ator.f_20885_ = yaw;
        ator.f_20886_ = yaw;
        ator.f_19859_ = yaw;
        ator.m_146922_(yaw);
        ator.f_19860_ = 0f;
        ator.m_146926_(0f);
        ator.m_6853_(true);
    }

    /**
     * Desenha o boneco no mundo. {@code yaw} é pra onde ele olha; {@code escala} multiplica a
     * escala nativa. Se o desenho falhar, o boneco é marcado como quebrado e a sessão segue.
     */
    static void desenhar(RenderLevelStageEvent evento, Ator ator, Vec3 pes, float yaw, float escala) {
        // Once quebrou is set, this class never clears it, so a failed actor stays hidden for the
        // rest of its life.
        if (ator == null || ator.quebrou || renderer == null) return;
        Minecraft mc = Minecraft.m_91087_();
        PoseStack pose = evento.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Vec3 cam = evento.getCamera().m_90583_();
        Vec3 relativo = pes.m_82546_(cam);
        // The final scale is the native scale times the caller's scale. For example, 1.5 times 2
        // gives 3.
        float s = ator.nativa * escala;
        pose.m_85836_();
        try {
            pose.m_85837_(relativo.f_82479_, relativo.f_82480_, relativo.f_82481_);
            pose.m_85841_(s, s, s);
            renderer.m_7392_(ator, yaw, evento.getPartialTick(), pose, buffers, 0xF000F0);
            // The flush is inside the try, so a failure while flushing also marks the actor as
            // broken.
            buffers.m_109911_();
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[MentalTraining] o boneco do momento não pôde ser desenhado; seguindo sem ele.", ex);
            ator.quebrou = true;
        } finally {
            // This pop always balances the push made before the try, even after a failure.
            pose.m_85849_();
            mostrarRabo(ator);
        }
    }

    /**
     * Desenha o boneco num retrato do GUI, virado {@code giro} graus a partir de frente. Ao fim,
     * restaura a pilha de poses, a luz e as rotações do ator, mesmo se algo falhar.
     */
    static void desenharNaTela(GuiGraphics g, Ator ator, float x, float y, float escala, float giro,
                               float parcial) {
        if (ator == null || ator.quebrou || renderer == null) return;
        PoseStack pose = g.m_280168_();
        PoseStack.Pose antes = pose.m_85850_(); // a pilha volta até aqui no fim
        // These are saved before being overwritten below. The finally block puts them back, so the
        // world copy of the actor keeps its own facing.
        float corpo = ator.f_20883_, corpoO = ator.f_20884_, cabeca = ator.f_20885_, cabecaO = ator.f_20886_;
        float yr = ator.m_146908_();
        pose.m_85836_();
        try {
            pose.m_252880_(x, y, 150f);
            // O z negativo inverte o eixo de profundidade do GUI.
            pose.m_252931_(new Matrix4f().scaling(escala, escala, -escala));
            pose.m_252781_(Axis.f_252403_.m_252977_(180f));
            // The shift grows with the native scale. For example, a native scale of 2 gives -3.24.
            pose.m_252880_(0f, -1.62f * ator.nativa, 0f);
            // A giro of 0 gives 180, which faces the front. A giro of 30 gives 210.
            float angulo = 180f + giro;
            ator.f_20886_ = angulo;
            ator.f_20885_ = angulo;
            ator.f_20884_ = angulo;
            ator.f_20883_ = angulo;
            ator.m_146922_(angulo);
            // This lighting call is paired with the one in finally, which runs even when the
            // render fails.
            Lighting.m_166384_();
            renderer.m_7392_(ator, 180f + giro, parcial, pose, g.m_280091_(), 0xF000F0);
            g.m_280262_();
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[MentalTraining] o retrato do boneco não pôde ser desenhado.", ex);
            ator.quebrou = true;
        } finally {
            while (pose.m_85850_() != antes) pose.m_85849_();
            Lighting.m_84931_();
            ator.f_20883_ = corpo;
            ator.f_20884_ = corpoO;
            ator.f_20885_ = cabeca;
            ator.f_20886_ = cabecaO;
            ator.m_146922_(yr);
            mostrarRabo(ator);
        }
    }
}
