/*
 * Carries a cosmetics request from the client to the server as an action byte, a kind byte and an
 * id. The handler passes these unchanged to CosmeticsModule.handle after two PacketRate checks.
 * encode and decode handle the three values in the same order, with the id using 64 on both sides.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.cosmetics.CosmeticsModule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class CosmeticActionC2S {
    /**
     * These are the action codes. handle tells apart only OPEN, so EQUIP, UNEQUIP and any other
     * byte all take the acao path.
     */
    public static final byte OPEN = 0;
    public static final byte EQUIP = 1;
    public static final byte UNEQUIP = 2;

    public final byte action;
    public final byte kind;
    public final String id;

    public CosmeticActionC2S(byte action, byte kind, String id) {
        this.action = action;
        this.kind = kind;
        // A null id becomes an empty string, so encode always has a value to write.
        this.id = id == null ? "" : id;
    }

    public static void encode(CosmeticActionC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        buf.writeByte(msg.kind);
        buf.m_130072_(msg.id, 64);
    }

    public static CosmeticActionC2S decode(FriendlyByteBuf buf) {
        return new CosmeticActionC2S(buf.readByte(), buf.readByte(), buf.m_130136_(64));
    }

    /**
     * When inbound fails, the method returns before setPacketHandled as well as before queuing any
     * work.
     */
    public static void handle(CosmeticActionC2S msg, CustomPayloadEvent.Context ctx) {
        // rate limit ANTES do enqueueWork — pacote barrado nem vira task do servidor
        if (!com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.inbound(ctx)) return;
        // OPEN passa no limite de menu; EQUIP/UNEQUIP no limite de ação
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Without a sender there is no player to apply the cosmetic to, so the task ends.
            if (sender == null) return;
            boolean passou = msg.action == OPEN
                    ? com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.menu(sender, "CosmeticActionC2S")
                    : com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.acao(sender, "CosmeticActionC2S");
            if (!passou) return;
            CosmeticsModule.handle(sender, msg.action, msg.kind, msg.id);
        });
        ctx.setPacketHandled(true);
    }
}
