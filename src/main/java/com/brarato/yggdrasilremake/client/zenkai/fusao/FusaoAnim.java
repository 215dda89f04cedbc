package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.eliotlash.mclib.math.IValue;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoNet;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.keyframe.BoneAnimation;
import software.bernie.geckolib.core.keyframe.Keyframe;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.loading.object.BakedAnimations;

/**
 * Toca as cenas da fusão («zenkai.fusion_dance_*» e «zenkai.potara_*») do arquivo
 * «zenkai_fusion» num controlador próprio, com o tempo conduzido pelo relógio da cena.
 */
public final class FusaoAnim {
    private FusaoAnim() {}

    private static final ResourceLocation ARQUIVO = new ResourceLocation("zenkaismp",
            "animations/fusao/zenkai_fusion.animation.json");

    /** Nome do controlador deste arquivo no controlador de animações. */
    static final String CONTROLE = "zenkai_fusao";

    private static final RawAnimation DANCA_E = RawAnimation.begin().thenPlayAndHold("zenkai.fusion_dance_left");
    private static final RawAnimation DANCA_D = RawAnimation.begin().thenPlayAndHold("zenkai.fusion_dance_right");
    private static final RawAnimation POTARA_E = RawAnimation.begin().thenPlayAndHold("zenkai.potara_left");
    private static final RawAnimation POTARA_D = RawAnimation.begin().thenPlayAndHold("zenkai.potara_right");

    /** A animação da cena no arquivo, {@code null} se o nome não for de cena ou o arquivo não carregou. */
    public static Animation procurar(String nome) {
        // Only scene names reach the cache lookup, so any other name returns null without touching
        // the file.
        if (nome == null || !(nome.startsWith("zenkai.fusion_") || nome.startsWith("zenkai.potara_"))) return null;
        BakedAnimations arquivo = GeckoLibCache.getBakedAnimations().get(ARQUIVO);
        return arquivo == null ? null : arquivo.getAnimation(nome);
    }

    /** Deslocamento X do osso {@code root} da dança (em blocos) no instante dado em segundos,
     *  seguindo as keyframes do JSON. 0 até o arquivo carregar. */
    static double passoDaDanca(double segundos) {
        Animation anim = procurar("zenkai.fusion_dance_left");
        if (anim == null) return 0.0;
        // a dança roda a 0,583 da velocidade e é limitada a 5,25 s da animação
        double t = Mth.m_14008_(segundos * 0.583, 0.0, 5.25) * 20.0;
        for (BoneAnimation osso : anim.boneAnimations()) {
            if (!"root".equals(osso.boneName())) continue;
            // The keyframes are read in order, and each one starts where the lengths of the
            // previous ones add up to.
            List<Keyframe<IValue>> xs = osso.positionKeyFrames().xKeyframes();
            double inicio = 0.0;
            for (int i = 0; i < xs.size(); i++) {
                Keyframe<IValue> k = xs.get(i);
                // o último quadro segura o valor depois do fim
                if (t <= inicio + k.length() || i == xs.size() - 1) {
                    // A zero-length keyframe jumps straight to its end value instead of dividing
                    // by zero.
                    double f = k.length() <= 0.0 ? 1.0 : Mth.m_14008_((t - inicio) / k.length(), 0.0, 1.0);
                    // Keyframe values are divided by 16 to get blocks, so a value of 8 gives 0.5
                    // blocks.
                    return Mth.m_14139_(f, k.startValue().get(), k.endValue().get()) / 16.0;
                }
                inicio += k.length();
            }
        }
        return 0.0;
    }

    /** Cria o controlador deste arquivo na entidade, ou reinicia a animação se ele já existe. */
    static void preparar(Entity entidade) {
        if (!(entidade instanceof GeoAnimatable animavel)) return;
        AnimatableManager<GeoAnimatable> manager =
                animavel.getAnimatableInstanceCache().getManagerForId(entidade.m_19879_());
        // There is at most one controller under this name per entity. A second call restarts that
        // controller instead of adding another.
        AnimationController<GeoAnimatable> c = manager.getAnimationControllers().get(CONTROLE);
        if (c == null) {
            manager.addController(new Controle(animavel));
        } else {
            c.forceAnimationReset();
        }
    }

    private static final class Controle extends AnimationController<GeoAnimatable> {
        Controle(GeoAnimatable animavel) {
            super(animavel, CONTROLE, 0, FusaoAnim::animar);
        }

        @Override
        protected double adjustTick(double tick) {
            // While a tick reset is pending, the default timing is used so the reset can take
            // effect.
            if (shouldResetTick || !(animatable instanceof Entity entidade)) return super.adjustTick(tick);
            ClientFusao.Cena c = ClientFusao.cenaDe(entidade);
            if (c == null) return super.adjustTick(tick);
            // o tempo segue o relógio da cena; a dança roda a 0,583 da velocidade, a potara a 1×
            double mult = FusaoNet.potara(c.msg().tipo()) ? 1.0 : 0.583;
            // Negative scene time is clamped to 0, which holds the first frame. At 2 s this gives
            // 40 ticks for potara and 23.32 ticks for the dance.
            return Math.max(0, ClientFusao.segundos(c)) * 20.0 * mult;
        }
    }

    private static PlayState animar(AnimationState<GeoAnimatable> estado) {
        // With no scene for the entity, the controller stops and leaves the model to the other
        // controllers.
        if (!(estado.getAnimatable() instanceof Entity entidade)) return PlayState.STOP;
        ClientFusao.Cena c = ClientFusao.cenaDe(entidade);
        if (c == null) return PlayState.STOP;
        // Sem blend na troca esquerda↔direita.
        estado.getController().setTransitionLength(0);
        boolean esq = ClientFusao.esquerda(c, entidade);
        if (FusaoNet.potara(c.msg().tipo())) return estado.setAndContinue(esq ? POTARA_E : POTARA_D);
        return estado.setAndContinue(esq ? DANCA_E : DANCA_D);
    }
}
