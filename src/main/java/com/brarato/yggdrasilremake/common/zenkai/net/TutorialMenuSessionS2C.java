/*
 * Carries a menu session nonce from server to client. encode writes the UUID, decode reads it
 * back, and handle passes it to TutorialMenuClient.offered.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.TutorialMenuClient;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * O servidor oferece ao cliente um nonce de sessão do MENU.
 */
public record TutorialMenuSessionS2C(UUID nonce) {
    public static void encode(TutorialMenuSessionS2C m, FriendlyByteBuf b) {
        b.m_130077_(m.nonce());
    }

    public static TutorialMenuSessionS2C decode(FriendlyByteBuf b) {
        return new TutorialMenuSessionS2C(b.m_130259_());
    }

    public static void handle(TutorialMenuSessionS2C m, CustomPayloadEvent.Context c) {
        // enqueueWork moves the call off the network thread, and unsafeRunWhenOn runs the client
        // hook only when the current side is the client.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> TutorialMenuClient.offered(m.nonce())));
        c.setPacketHandled(true);
    }
}
