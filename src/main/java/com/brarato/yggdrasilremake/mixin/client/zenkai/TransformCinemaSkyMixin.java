/*
 * Rewrites the value returned by getDayTime, but only for the level data of the world currently
 * loaded in the client. Two exclusive branches pick the replacement. In arcs mode with the scene
 * sky on, TransformCinemaArcos.horaDaCena maps the original time. In any other active mode, the
 * SSJ4, then SSJ3, then default sky formula is chosen, each fed the original time and the
 * explosion state.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaArcos;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSky;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj4;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Troca a hora do dia do mundo do cliente enquanto o cinema roda. */
@Mixin(ClientLevel.ClientLevelData.class)
public class TransformCinemaSkyMixin {
    @Inject(method = "getDayTime", at = @At("RETURN"), cancellable = true)
    private void cinema(CallbackInfoReturnable<Long> ci) {
        ClientLevel mundo = Minecraft.m_91087_().f_91073_;
        if (TransformCinemaClient.ativa() && TransformCinemaClient.arcos() && TransformCinemaArcos.ceuDaCena()
                && mundo != null && mundo.m_6106_() == (Object) this) {
            ci.setReturnValue(TransformCinemaArcos.horaDaCena(ci.getReturnValue()));
            return;
        }
        // In arcs mode with the scene sky off, this returns with the original time kept, because
        // the first branch failed and arcos() is true.
        if (!TransformCinemaClient.ativa() || TransformCinemaClient.arcos() || mundo == null || mundo.m_6106_() != (Object) this) return;
        // The order matters: when both the ssj4 and ssj3 flags are set, the SSJ4 formula wins.
        ci.setReturnValue(TransformCinemaClient.ssj4()
                ? TransformCinemaSsj4.hora(ci.getReturnValue(), TransformCinemaClient.explosao())
                : TransformCinemaClient.ssj3()
                        ? TransformCinemaSky.horaSsj3(ci.getReturnValue(), TransformCinemaClient.roteiro(), TransformCinemaClient.explosao())
                        : TransformCinemaSky.hora(ci.getReturnValue(), TransformCinemaClient.tempo(), TransformCinemaClient.explosao()));
    }
}
