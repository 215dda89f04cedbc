/*
 * Asks the server to sell an orb, named by a key, in a given mode. handle checks
 * PacketRate.inbound, then marks the packet handled and stops when dragonminez is not loaded. On
 * the server thread it needs a sender and a passing PacketRate.acao before it calls
 * OrbManager.sell.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.orbs.OrbManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class SellOrbC2S {
    final String orbKey;
    final int mode;

    public SellOrbC2S(String orbKey, int mode) {
        this.orbKey = orbKey;
        this.mode = mode;
    }

    public static void encode(SellOrbC2S msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.orbKey);
        buf.m_130130_(msg.mode);
    }
    public static SellOrbC2S decode(FriendlyByteBuf buf) {
        // Reads the key with a cap of 64, then the mode, in the order encode wrote them.
        return new SellOrbC2S(buf.m_130136_(64), buf.m_130242_());
    }

    public static void handle(SellOrbC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            if (!PacketRate.acao(sender, "SellOrbC2S")) return;
            OrbManager.sell(sender, msg.orbKey, msg.mode);
        });
        ctx.setPacketHandled(true);
    }
}
