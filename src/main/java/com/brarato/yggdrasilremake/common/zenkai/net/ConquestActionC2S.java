/*
 * Carries one conquest action from client to server: an action code, a planet id, a text argument
 * and an amount, encoded and decoded in that order. handle checks PacketRate.inbound first, drops
 * the packet when the required mod is not loaded, then on the main thread checks the sender and
 * PacketRate.acao before passing it to ConquestNet.handleAction.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.conquest.ConquestNet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * Ações de conquista enviadas pelo cliente. {@code PacketRate} na borda.
 */
public class ConquestActionC2S {

    /**
     * These action codes are sent as one byte, and decode accepts any byte value.
     */
    public static final byte START = 0, COLLECT = 1, SHIELD = 2, UPGRADE_HEALTH = 3,
            UPGRADE_ARMY = 4, HIRE = 5, UPGRADE_VILLAIN = 6, REFRESH = 7, RENAME = 8, OPEN = 9;

    public final byte action;
    public final String planetId;
    public final String arg;
    public final int amount; // quantidade

    public ConquestActionC2S(byte action, String planetId, String arg, int amount) {
        this.action = action; this.planetId = planetId == null ? "" : planetId;
        this.arg = arg == null ? "" : arg; this.amount = amount;
    }

    /**
     * Both strings are cut to 64 characters before writing, matching the 64 that decode passes;
     * the constructor already made them non-null, so cut never receives null.
     */
    public static void encode(ConquestActionC2S m, FriendlyByteBuf buf) {
        buf.writeByte(m.action); buf.m_130072_(cut(m.planetId), 64);
        buf.m_130072_(cut(m.arg), 64); buf.m_130130_(m.amount);
    }

    public static ConquestActionC2S decode(FriendlyByteBuf buf) {
        return new ConquestActionC2S(buf.readByte(), buf.m_130136_(64),
                buf.m_130136_(64), buf.m_130242_());
    }

    private static String cut(String s) { return s.length() <= 64 ? s : s.substring(0, 64); }

    public static void handle(ConquestActionC2S msg, CustomPayloadEvent.Context ctx) {
        // A refused packet returns here without being marked handled.
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            if (!PacketRate.acao(p, "ConquestActionC2S")) return;
            ConquestNet.handleAction(p, msg);
        });
        ctx.setPacketHandled(true);
    }
}
