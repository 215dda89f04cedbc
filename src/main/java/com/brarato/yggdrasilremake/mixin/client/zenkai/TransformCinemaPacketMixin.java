/*
 * Hooks the head of the client connection's send so that outgoing packets are filtered while the
 * cinema is active on this client. A cancelled packet stops at this point and is not written.
 * Custom payloads are checked first, by name and internal data, against ZenkaiNet.cinemaControl. A
 * fixed set of player input packet types is then dropped outright, and any other packet is sent
 * normally.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Durante o cinema, descarta os pacotes de movimento, acao e interacao do
 * jogador, e as cargas customizadas que nao sejam de controle do cinema.
 */
@Mixin(Connection.class)
public class TransformCinemaPacketMixin {

    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;Lnet/minecraft/network/PacketSendListener;Z)V",
            at = @At("HEAD"), cancellable = true)
    private void bloquear(Packet<?> pacote, PacketSendListener listener, boolean flush, CallbackInfo ci) {
        // Outside the cinema nothing is filtered, so each packet costs only this one call.
        if (!TransformCinemaClient.ativa()) return;

        // A rejected payload returns at once. An accepted payload falls through to the type list
        // below, which holds no payload type, so it is sent.
        if (pacote instanceof ServerboundCustomPayloadPacket carga
                && !ZenkaiNet.cinemaControl(carga.getName(), carga.getInternalData())) {
            ci.cancel();
            return;
        }
        // Movement, player actions, player commands, entity interaction, both kinds of item use,
        // container clicks, hotbar selection and arm swings are all dropped. None of these inputs
        // reach the server while the cinema runs.
        if (pacote instanceof ServerboundMovePlayerPacket
                || pacote instanceof ServerboundPlayerActionPacket
                || pacote instanceof ServerboundPlayerCommandPacket
                || pacote instanceof ServerboundInteractPacket
                || pacote instanceof ServerboundUseItemPacket
                || pacote instanceof ServerboundUseItemOnPacket
                || pacote instanceof ServerboundContainerClickPacket
                || pacote instanceof ServerboundSetCarriedItemPacket
                || pacote instanceof ServerboundSwingPacket) {
            ci.cancel();
        }
    }
}
