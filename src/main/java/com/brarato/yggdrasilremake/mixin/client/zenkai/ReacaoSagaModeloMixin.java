/*
 * Runs the reactions logic at the end of each custom-animation pass of the saga NPC model.
 * ReacoesAplicador receives the entity and the model's animation processor, so it can act on bones
 * after DMZ has posed them.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.init.entities.model.sagas.DBSagaModel;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ReacoesAplicador;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/** Costura as reações no tick de animações do modelo das sagas. */
@Mixin(value = DBSagaModel.class, remap = false)
public abstract class ReacaoSagaModeloMixin {

    /**
     * The full descriptor picks the overload that takes DBSagasEntity. At TAIL, DMZ's own posing
     * has already run and the reactions are applied on top of it.
     */
    @Inject(method = "setCustomAnimations(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;"
                    + "JLsoftware/bernie/geckolib/core/animation/AnimationState;)V",
            at = @At("TAIL"), require = 0)
    private void warriors$reacao(DBSagasEntity npc, long id, AnimationState<?> estado, CallbackInfo ci) {
        // The double cast through Object lets the mixin class, which does not extend GeoModel,
        // reach getAnimationProcessor on the instance it is applied to.
        ReacoesAplicador.aplicar(npc, ((GeoModel) (Object) this).getAnimationProcessor());
    }
}
