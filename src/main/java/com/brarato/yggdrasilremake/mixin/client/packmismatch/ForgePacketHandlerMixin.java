package com.brarato.yggdrasilremake.mixin.client.packmismatch;

import com.brarato.yggdrasilremake.client.zenkai.packmismatch.ZenkaiPackMismatch;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.ForgePacketHandler;
import net.minecraftforge.registries.GameData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Troca a mensagem de desconexão do Forge no carregamento de registros pela
 * mensagem de mismatch da ZenkaiExtra, e reverte os registros para o estado
 * congelado para o cliente não ficar com registros sujos.
 *
 * require = 0: a mixin não falha se o alvo não for encontrado.
 */
@Mixin(value = ForgePacketHandler.class, remap = false)
public abstract class ForgePacketHandlerMixin {

    /**
     * require = 0 keeps the mixin from failing when this call is not found. The player then simply
     * sees the Forge message.
     */
    @Redirect(
            method = "handleRegistryLoading",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/network/Connection;disconnect(Lnet/minecraft/network/chat/Component;)V",
                    remap = true),
            require = 0,
            remap = false)
    private void zenkai$betterMismatchMessage(Connection connection,
                                              Component original) {
        // The registry revert is queued on the client thread with execute. A Throwable from it is
        // only logged, so the disconnect below always runs.
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) { mc.execute(() -> {
            try { GameData.revertToFrozen(); }
            catch (Throwable t) { ZenkaiPackMismatch.LOG.error("Falha revertendo os registros apos mismatch", t); }
        }); }
        // The connection is still closed, now with the message built from the original reason.
        connection.m_129507_(ZenkaiPackMismatch.message(original));
    }
}
