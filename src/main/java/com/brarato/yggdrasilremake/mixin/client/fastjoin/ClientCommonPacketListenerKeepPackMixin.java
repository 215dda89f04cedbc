package com.brarato.yggdrasilremake.mixin.client.fastjoin;

import com.brarato.yggdrasilremake.client.fastjoin.FastJoin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.protocol.common.ClientboundResourcePackPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Evita o reload de resource-pack ao reentrar no mesmo servidor.
 *
 * <p>Quando o mesmo pack volta a ser enviado (mesmo hash) e o pack do servidor
 * ainda está selecionado, responde {@code SUCCESSFULLY_LOADED} e cancela o
 * tratamento vanilla.
 */
@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class ClientCommonPacketListenerKeepPackMixin {
    /**
     * Shadowed so the injection below can call m_294472_ with an explicit action.
     */
    @Shadow
    protected abstract void m_294472_(ServerboundResourcePackPacket.Action action);

    /**
     * Runs at HEAD so the match is decided before any vanilla handling of the packet.
     */
    @Inject(method = "handleResourcePack", at = @At("HEAD"), cancellable = true)
    private void clearServerPack(ClientboundResourcePackPacket clientboundResourcePackPacket, CallbackInfo ci) {
        // Both conditions must hold; otherwise the vanilla handler runs unchanged. The hash check
        // comes first, so the second chain is not evaluated on a mismatch. A null
        // lastResourcePackHash never matches.
        if (clientboundResourcePackPacket.m_295050_().equals(FastJoin.lastResourcePackHash) && Minecraft.m_91087_().m_91099_().m_10523_().contains("server")) {
            m_294472_(ServerboundResourcePackPacket.Action.SUCCESSFULLY_LOADED);
            // Cancelled only after the reply is passed to m_294472_, so the vanilla handler never
            // runs for a matching packet.
            ci.cancel();
        } else {
            // The pack vanilla is about to take; a rejoin with this hash is answered from it.
            FastJoin.lastResourcePackHash = clientboundResourcePackPacket.m_295050_();
        }
    }
}
