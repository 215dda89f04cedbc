/*
 * Hides parts of the world render while TransformCinemaSsj2.isolarCenario or
 * ClientTreinoImagem.escondeChao is true, and routes the rain level read by renderSky through
 * NoiteDoDragao. The two hiding hooks test the same condition. So terrain layers, clouds, rain and
 * snow, and the world border disappear and return together.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.dragao.NoiteDoDragao;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj2;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.ClientTreinoImagem;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class TransformCinemaWorldMixin {

    /**
     * Gives the redirect access to renderSectionLayer, so the normal terrain layer draw can still
     * be called when nothing is hidden.
     */
    @Shadow
    protected abstract void m_293111_(RenderType tipoDeCamada, PoseStack pilha,
                                      double camX, double camY, double camZ, Matrix4f projecao);

    @Redirect(method = "renderLevel",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/LevelRenderer;renderSectionLayer(Lnet/minecraft/client/renderer/RenderType;Lcom/mojang/blaze3d/vertex/PoseStack;DDDLorg/joml/Matrix4f;)V"))
    private void zenkai$camadaCinematica(LevelRenderer renderer, RenderType tipoDeCamada, PoseStack pilha,
                                         double camX, double camY, double camZ, Matrix4f projecao) {
        // When hidden, the layer's geometry is not drawn. Only the two calls on the render type
        // below run, in that order.
        if (TransformCinemaSsj2.isolarCenario() || ClientTreinoImagem.escondeChao()) {
            tipoDeCamada.m_110185_();
            tipoDeCamada.m_110188_();
            return;
        }
        // Otherwise the redirected call proceeds unchanged with the same arguments.
        this.m_293111_(tipoDeCamada, pilha, camX, camY, camZ, projecao);
    }

    @Inject(method = {
            "renderClouds",
            "renderSnowAndRain",
            "renderWorldBorder"
    }, at = @At("HEAD"), cancellable = true)
    private void zenkai$ocultarCenario(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method, so none of its drawing happens for this
        // frame.
        if (TransformCinemaSsj2.isolarCenario() || ClientTreinoImagem.escondeChao()) {
            ci.cancel();
        }
    }

    /**
     * Dragon night: the rain renderSky reads (it fades the sun, moon and stars) is raised.
     */
    @Redirect(method = "renderSky", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/ClientLevel;getRainLevel(F)F"), require = 0)
    private float zenkai$chuvaDoCeu(ClientLevel nivel, float pt) {
        // The world's own rain level for this partial tick goes to chuvaDoCeu, and its return
        // value is what renderSky uses. With require = 0, a missing call site simply leaves the
        // sky as it is.
        return NoiteDoDragao.chuvaDoCeu(nivel.m_46722_(pt), pt);
    }
}
