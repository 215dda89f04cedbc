/*
 * Hooks the ki-attack pass of PlayerEffectsRenderHandler.renderEffects at two calls. The list
 * taken from the ki-attack queue goes through BrilhoKi.guardar before renderEffects uses it. The
 * shader-pack check's result goes through BrilhoKi.noLugarDoFork, which decides the boolean
 * renderEffects branches on.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.brilho;

import com.dragonminez.client.events.PlayerEffectsRenderHandler;
import com.dragonminez.client.render.util.IrisCompat;
import com.dragonminez.client.render.util.PlayerEffectQueue;
import com.brarato.yggdrasilremake.client.zenkai.render.brilho.BrilhoKi;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Brilho no ataque de ki: os ataques recolhidos da fila passam por BrilhoKi,
 * e a checagem de shader pack é trocada pelo desenho do brilho.
 */
@Mixin(value = PlayerEffectsRenderHandler.class, remap = false)
public abstract class BrilhoKiMixin {

    @Redirect(method = "renderEffects(Lnet/minecraft/client/Minecraft;Lnet/minecraftforge/client/event/RenderLevelStageEvent;)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/render/util/PlayerEffectQueue;getAndClearKiAttacks()Ljava/util/List;"),
            require = 0)
    private static List<PlayerEffectQueue.KiRenderTask> zenkai$guardaKi() {
        // The original call still runs, so the queue is still emptied. renderEffects then receives
        // whatever list guardar returns.
        return BrilhoKi.guardar(PlayerEffectQueue.getAndClearKiAttacks());
    }

    @Redirect(method = "renderEffects(Lnet/minecraft/client/Minecraft;Lnet/minecraftforge/client/event/RenderLevelStageEvent;)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/render/util/IrisCompat;isShaderPackInUse(J)Z"),
            require = 0)
    private static boolean zenkai$brilhoDoKi(long gameTime, Minecraft mc, RenderLevelStageEvent evento) {
        // isShaderPackInUse is still called with the original game time. noLugarDoFork receives
        // that result and chooses the value the branch sees.
        return BrilhoKi.noLugarDoFork(IrisCompat.isShaderPackInUse(gameTime), mc, evento);
    }
}
