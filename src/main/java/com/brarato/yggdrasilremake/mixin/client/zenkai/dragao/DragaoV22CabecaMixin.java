/*
 * For dragons that DragoesV22Cliente.v22 accepts, replaces DragonDBModel.setCustomAnimations with
 * its own head turn driven by the entity's look data. For other dragons it returns without
 * cancelling, so the original method runs unchanged.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.dragao;

import com.dragonminez.client.init.entities.model.DragonDBModel;
import com.dragonminez.common.init.entities.dragon.DragonWishEntity;
import com.brarato.yggdrasilremake.client.zenkai.dragao.DragoesV22Cliente;

import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

/**
 * A cabeça do dragão v2.2 segue o olhar da entidade. Para os dragões v2.2
 * este Mixin substitui completamente o setCustomAnimations.
 */
@Mixin(value = DragonDBModel.class, remap = false)
public abstract class DragaoV22CabecaMixin {

    @Inject(method = "setCustomAnimations(Lcom/dragonminez/common/init/entities/dragon/DragonWishEntity;JLsoftware/bernie/geckolib/core/animation/AnimationState;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void zenkaidragao$cabeca(DragonWishEntity dragao, long id, AnimationState<?> estado, CallbackInfo ci) {
        if (!DragoesV22Cliente.v22(dragao)) {
            return;
        }

        // The cast goes through Object because at runtime this is the DragonDBModel instance,
        // treated here as a GeoModel to reach its animation processor.
        CoreGeoBone cabeca = ((GeoModel<?>) (Object) this).getAnimationProcessor().getBone("head");
        // The entity model data can be absent, and so can a bone named "head". Either case skips
        // the rotation.
        EntityModelData dados = (EntityModelData) estado.getData(DataTickets.ENTITY_MODEL_DATA);

        if (cabeca != null && dados != null) {
            // somado, não atribuído: mantém a rotação que a animação já deu à cabeça
            cabeca.setRotX(cabeca.getRotX()
                    + Mth.m_14036_(dados.headPitch(), -20.0F, 20.0F) * 0.017453292F);
            // m_14036_ gets bounds -20 and 20 for pitch and -35 and 35 for yaw. The result is
            // multiplied by 0.017453292 (π/180) to turn degrees into radians, so 20 becomes about
            // 0.349.
            cabeca.setRotY(cabeca.getRotY()
                    + Mth.m_14036_(Mth.m_14177_(dados.netHeadYaw()), -35.0F, 35.0F) * 0.017453292F);
        }

        // Cancels even when the rotation was skipped, so the original setCustomAnimations never
        // runs for v2.2 dragons.
        ci.cancel();
    }
}
