/*
 * Carries a client request with a style number and a ring number for the Hakaishin aura. Decode
 * also accepts a packet that ends after the style and sets the ring to -1. The handler runs the
 * PacketRate.inbound gate on arrival. On the work queue it applies a per-player burst check, keyed
 * "aura_hakaishin", and only then calls AuraHakaishinModule.aplicarPedido.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.racas.AuraHakaishinModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class AuraHakaishinC2S {

    public final int estilo;
    /** -1 ⇒ o pacote não trouxe a argola. */
    public final int argola;

    public AuraHakaishinC2S(int estilo, int argola) {
        this.estilo = estilo;
        this.argola = argola;
    }

    public static void encode(AuraHakaishinC2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.estilo);
        buf.m_130130_(msg.argola);
    }

    public static AuraHakaishinC2S decode(FriendlyByteBuf buf) {
        int estilo = buf.m_130242_();
        // Pacote sem a argola não falha: usa -1.
        int argola = buf.isReadable() ? buf.m_130242_() : -1;
        return new AuraHakaishinC2S(estilo, argola);
    }

    public static void handle(AuraHakaishinC2S msg, CustomPayloadEvent.Context ctx) {
        // A failed inbound check returns before any work is queued and before the packet is marked
        // handled.
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // The burst check runs on the work thread with key "aura_hakaishin", 6 and 120L, so
            // every queued request counts against it.
            if (player != null && PacketRate.rajada(player, "aura_hakaishin", 6, 120L)) {
                AuraHakaishinModule.aplicarPedido(player, msg.estilo, msg.argola);
            }
        });
        ctx.setPacketHandled(true);
    }
}
