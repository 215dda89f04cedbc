/*
 * Passes four ClientLevel sky values through NoiteDoDragao after vanilla computes them: sky
 * colour, sky darkening, cloud colour and star brightness. Each hook takes the vanilla value at
 * RETURN and replaces it with NoiteDoDragao's result. With require = 0, a hook whose method cannot
 * be found is not applied.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.dragao;

import com.brarato.yggdrasilremake.client.zenkai.dragao.NoiteDoDragao;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLevel.class)
public abstract class NoiteDoDragaoNivelMixin {

    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true, require = 0)
    private void zenkaidragao$corDoCeu(Vec3 pos, float pt, CallbackInfoReturnable<Vec3> cir) {
        // Only the sky colour and the stars get the level itself. The other hooks pass just the
        // vanilla value and the partial tick.
        cir.setReturnValue(NoiteDoDragao.corDoCeu((ClientLevel) (Object) this, cir.getReturnValue(), pt));
    }

    @Inject(method = "getSkyDarken", at = @At("RETURN"), cancellable = true, require = 0)
    private void zenkaidragao$luzDoCeu(float pt, CallbackInfoReturnable<Float> cir) {
        // The float from getSkyDarken is replaced by the result of luzDoCeu.
        cir.setReturnValue(NoiteDoDragao.luzDoCeu(cir.getReturnValue(), pt));
    }

    @Inject(method = "getCloudColor", at = @At("RETURN"), cancellable = true, require = 0)
    private void zenkaidragao$nuvens(float pt, CallbackInfoReturnable<Vec3> cir) {
        // Only the vanilla cloud colour and the partial tick reach nuvens, and its Vec3 becomes
        // the return value.
        cir.setReturnValue(NoiteDoDragao.nuvens(cir.getReturnValue(), pt));
    }

    @Inject(method = "getStarBrightness", at = @At("RETURN"), cancellable = true, require = 0)
    private void zenkaidragao$estrelas(float pt, CallbackInfoReturnable<Float> cir) {
        // Like the sky colour hook, this one passes the level, cast from this through Object,
        // along with the vanilla brightness.
        cir.setReturnValue(NoiteDoDragao.estrelas((ClientLevel) (Object) this, cir.getReturnValue(), pt));
    }
}
