/*
 * Overrides, at the head of the saga model's geo, texture and animation getters, the resource each
 * returns for the mod's NPCs. The choice comes from the NpcDef found through ZenkaiNpcs.defOf, and
 * switches to the second asset when a ZenkaiBossEntity reports a form above 0. Each override is
 * set only after BossAssets confirms the file exists or the animation is baked; otherwise a keyed
 * warning is logged and the getter returns DMZ's own value. The texture hook reuses the geo check,
 * so a custom texture is never put on a model that was not swapped in. After custom animations
 * run, hatchiyack bosses get their effect bones shown or hidden.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.init.entities.model.sagas.DBSagaModel;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.brarato.yggdrasilremake.client.zenkai.render.BossAssets;
import com.brarato.yggdrasilremake.client.zenkai.render.ModelosSagaV22;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.npcs.NpcDef;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiBossEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcs;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

@Mixin(value = DBSagaModel.class, remap = false)
public abstract class DBSagaModelBossMixin {

    private static final String[] zenkai$FX_PREFIX = {"charge_glow", "intro_"};

    /** Registram no log, uma unica vez, que cada injecao foi aplicada. */
    private static boolean zenkai$receiptModel;
    private static boolean zenkai$receiptTexture;
    private static boolean zenkai$receiptAnimation;
    private static boolean zenkai$receiptFx;

    /**
     * JVM descriptor appended to each getter name, so the injection binds only to the overload
     * that takes a DBSagasEntity and returns a ResourceLocation; with require = 0 a mismatch skips
     * the hook instead of failing the load.
     */
    private static final String DESC_RL =
            "(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;)Lnet/minecraft/resources/ResourceLocation;";

    /** Geo proprio do catalogo (modelo2 quando o boss esta numa forma transformada);
     *  fora dos NPCs do Zenkai usa o geo do ModelosSagaV22, se houver. */
    @Inject(method = "getModelResource" + DESC_RL, at = @At("HEAD"),
            cancellable = true, require = 0, expect = 1)
    private void zenkai$ownModel(DBSagasEntity animatable, CallbackInfoReturnable<ResourceLocation> cir) {
        // Entities outside the Zenkai NPCs may still get a geo from ModelosSagaV22; a null there
        // leaves the return value unset, so DMZ's own model is used.
        if (!(animatable instanceof ZenkaiNpcEntity npc)) {
            ResourceLocation v22 = ModelosSagaV22.geo(animatable);
            if (v22 != null) cir.setReturnValue(v22);
            return;
        }
        NpcDef def = ZenkaiNpcs.defOf(npc.m_6095_());
        // Without a definition or a model name nothing is set and the original getter runs.
        if (def == null || def.model() == null) return;
        String model = def.model();
        // The second model is used only for a boss with form above 0 and a model2 in its
        // definition: form 0 keeps model, and forms 1, 2 and up all use model2.
        if (def.model2() != null && npc instanceof ZenkaiBossEntity boss && boss.getForm() > 0) {
            model = def.model2();
        }
        ResourceLocation rl = new ResourceLocation("dragonminez",
                "geo/entity/sagas/" + model + ".geo.json");
        // Sem o arquivo no client nao substitui nada: o DMZ usa o modelo de fallback.
        if (!BossAssets.modelExists(rl)) {
            // The warning key joins the definition path and the model name, so each missing file
            // is reported under its own key.
            BossAssets.warnOnce("geo:" + def.path() + ":" + model,
                    "[Bosses] geo " + rl + " nao existe no client (jar/resource pack sem o " + model
                            + "?) — o DMZ vai usar o robo de fallback");
            return;
        }
        if (!zenkai$receiptModel) {
            zenkai$receiptModel = true;
            ZenkaiCore.LOGGER.info("[Bosses] DBSagaModelBossMixin aplicado: geo proprio ({})", model);
        }
        cir.setReturnValue(rl);
    }

    /** Confere se o geo que o NPC usaria (modelo ou modelo2) existe no client. */
    private static boolean zenkai$modelOk(ZenkaiNpcEntity npc, NpcDef def) {
        if (def.model() == null) return true; // herda o modelo do DMZ
        String model = def.model();
        // Same model or model2 choice as zenkai$ownModel; the two must stay in step, or the
        // texture check would test a different geo file than the one rendered.
        if (def.model2() != null && npc instanceof ZenkaiBossEntity boss && boss.getForm() > 0) {
            model = def.model2();
        }
        return BossAssets.modelExists(new ResourceLocation("dragonminez",
                "geo/entity/sagas/" + model + ".geo.json"));
    }

    /** Textura propria do catalogo, com variante e skins por forma. */
    @Inject(method = "getTextureResource" + DESC_RL, at = @At("HEAD"),
            cancellable = true, require = 0, expect = 1)
    private void zenkai$ownTexture(DBSagasEntity animatable, CallbackInfoReturnable<ResourceLocation> cir) {
        // Unlike the geo hook, non-Zenkai entities get no fallback here and keep DMZ's texture.
        if (!(animatable instanceof ZenkaiNpcEntity npc)) return;
        NpcDef def = ZenkaiNpcs.defOf(npc.m_6095_());
        if (def == null || def.texture() == null) return;
        // Sem o geo correspondente, a textura propria nao e aplicada.
        if (!zenkai$modelOk(npc, def)) return;
        if (!zenkai$receiptTexture) {
            zenkai$receiptTexture = true;
            ZenkaiCore.LOGGER.info("[Bosses] DBSagaModelBossMixin aplicado: textura propria ({})", def.texture());
        }
        // Boss com forma transformada: textura2, ou a skin de indice forma-2 quando existir.
        String texture = def.texture();
        // Form skins are only reached when texture2 is set. Form 1 uses texture2; form 2 uses
        // skins[0] and form 3 uses skins[1] when the list is that long; any form past the end of
        // the list stays on texture2.
        if (def.texture2() != null && npc instanceof ZenkaiBossEntity boss && boss.getForm() > 0) {
            texture = def.texture2();
            int skinIdx = boss.getForm() - 2;
            if (skinIdx >= 0 && skinIdx < def.skins().size()) texture = def.skins().get(skinIdx);
        }
        int variant = npc.getTextureVariant();
        // Variant 0 or below adds no suffix; variant 3 adds _3, so texture foo becomes
        // textures/entity/sagas/foo_3.png.
        String suffix = variant <= 0 ? "" : "_" + variant;
        ResourceLocation rl = new ResourceLocation("dragonminez",
                "textures/entity/sagas/" + texture + suffix + ".png");
        // The fallback order is the suffixed file, then the unsuffixed file, then no override at
        // all.
        if (!BossAssets.textureExists(rl)) {
            // Sem a variante, tenta a textura sem sufixo; por ultimo fica a padrao do DMZ.
            if (!suffix.isEmpty()) {
                rl = new ResourceLocation("dragonminez",
                        "textures/entity/sagas/" + texture + ".png");
            }
            if (!BossAssets.textureExists(rl)) {
                BossAssets.warnOnce("tex:" + def.path() + ":" + texture,
                        "[Bosses] textura " + rl + " nao existe no client (resource pack sem o " + texture
                                + "?) — usando o padrao do DMZ");
                return;
            }
        }
        cir.setReturnValue(rl);
    }

    /**
     * Picks the definition's animation, or animation2 for a boss with form above 0, as
     * animations/entity/sagas/<name>.animation.json, and follows the same warn-once and log-once
     * pattern as the geo hook.
     */
    @Inject(method = "getAnimationResource" + DESC_RL, at = @At("HEAD"),
            cancellable = true, require = 0, expect = 1)
    private void zenkai$ownAnimation(DBSagasEntity animatable, CallbackInfoReturnable<ResourceLocation> cir) {
        if (!(animatable instanceof ZenkaiNpcEntity npc)) return;
        NpcDef def = ZenkaiNpcs.defOf(npc.m_6095_());
        if (def == null || def.animation() == null) return; // sem arquivo proprio: herda saga_base
        String animation = def.animation();
        if (def.animation2() != null && npc instanceof ZenkaiBossEntity boss && boss.getForm() > 0) {
            animation = def.animation2();
        }
        ResourceLocation rl = new ResourceLocation("dragonminez",
                "animations/entity/sagas/" + animation + ".animation.json");
        // So usa a animacao propria se o GeckoLib ja a tiver no cache.
        if (!BossAssets.animationBaked(rl)) {
            BossAssets.warnOnce("anim:" + def.path() + ":" + animation,
                    "[Bosses] animacao propria " + rl
                            + " nao esta no cache do GeckoLib (resource pack sem o arquivo, ou parse falhou) — usando saga_base");
            return;
        }
        if (!zenkai$receiptAnimation) {
            zenkai$receiptAnimation = true;
            ZenkaiCore.LOGGER.info("[Bosses] DBSagaModelBossMixin aplicado: animacao propria ({})", def.animation());
        }
        cir.setReturnValue(rl);
    }

    // Ossos de efeito do hatchiyack: charge_glow* aparecem na carga (guard_x ou intro),
    // intro_* so durante a intro.
    private static final String DESC_ANIM =
            "(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;JLsoftware/bernie/geckolib/core/animation/AnimationState;)V";

    /**
     * Injected at TAIL so it runs after DMZ's own custom animation code, and the bone visibility
     * set here is the last one applied in this call.
     */
    @Inject(method = "setCustomAnimations" + DESC_ANIM, at = @At("TAIL"),
            require = 0, expect = 0)
    private void zenkai$fxBones(DBSagasEntity animatable, long instanceId,
                                AnimationState<?> state, CallbackInfo ci) {
        // Only bosses whose catalog model name starts with hatchiyack are touched.
        if (!(animatable instanceof ZenkaiBossEntity boss)) return;
        NpcDef def = ZenkaiNpcs.defOf(boss.m_6095_());
        if (def == null || def.model() == null || !def.model().startsWith("hatchiyack")) return;
        String pedido = boss.currentBossAnim();
        String estado = boss.stateAnim();
        boolean intro = "hatchiyack.intro".equals(pedido);
        // The intro counts as charging. For example, a requested clip hatchiyack.guard_x_loop, or
        // that prefix on the state clip, gives carga true and intro false: charge_glow bones show
        // and intro_ bones hide.
        boolean carga = intro
                || (pedido != null && pedido.startsWith("hatchiyack.guard_x"))
                || (estado != null && estado.startsWith("hatchiyack.guard_x"));
        // The mixin is merged into DBSagaModel, so this is cast through Object to GeoModel to
        // reach the animation processor and its registered bones.
        AnimationProcessor<?> proc = ((GeoModel<?>) (Object) this).getAnimationProcessor();
        // Every bone is revisited on each call; bones matching neither prefix keep whatever
        // visibility they already had.
        for (CoreGeoBone b : proc.getRegisteredBones()) {
            String nome = b.getName();
            if (nome.startsWith("charge_glow")) b.setHidden(!carga);
            else if (nome.startsWith("intro_")) b.setHidden(!intro);
        }
        if (!zenkai$receiptFx) {
            zenkai$receiptFx = true;
            ZenkaiCore.LOGGER.info("[Bosses] DBSagaModelBossMixin aplicado: ossos de efeito do {} sob controle", def.model());
        }
    }
}
