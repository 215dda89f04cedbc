/*
 * Cancels the melee animation packet handler before its body runs when the entity id resolves to
 * the very object held in the client's player field. Other entities and unknown ids go through
 * unchanged.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.common.network.ClientPacketHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Ignora o pacote de animacao melee quando a entidade e o proprio jogador local
@Mixin(value = ClientPacketHandler.class, remap = false)
public class MeleeAnimSelfSkipMixin {

    @Inject(method = "handleMeleeAnimationPacket", at = @At("HEAD"), cancellable = true,
            require = 0)
    private static void zenkai$skipSelfEcho(int entityId, String animationName, boolean isOffhand,
                                            float speedMultiplier, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        // Until both client fields are set, nothing is cancelled and the packet is handled as
        // usual.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        Entity self = mc.f_91073_.m_6815_(entityId);
        if (self == mc.f_91074_) ci.cancel();
    }
}
