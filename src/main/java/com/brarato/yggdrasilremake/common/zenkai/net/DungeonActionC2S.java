/*
 * Carries a player's dungeon request (open, join or start the boss) from client to server. encode
 * and decode handle the same five fields in the same order, so any new field must go at the same
 * position in both. handle first drops the packet if PacketRate.inbound refuses it or the
 * dragonminez mod is not loaded. On the server thread it then checks the sender, a per-player rate
 * guard and the duel guard before passing the whole message to DungeonManager.handleAction.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.homes.TeleportGuard;
import com.brarato.yggdrasilremake.server.zenkai.dungeons.DungeonManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class DungeonActionC2S {

    /**
     * Action byte values read by DungeonManager.handleAction; decode accepts any byte, so values
     * outside 0–2 also reach it.
     */
    public static final byte ACTION_OPEN = 0;
    public static final byte ACTION_JOIN = 1;
    // 2 = iniciar chefe.
    public static final byte ACTION_BOSS = 2;

    public final byte action;
    public final String dungeonId;
    public final int sala;
    public final boolean pvp;
    // zona enviada pelo cliente; nunca nulo (vazio quando ausente).
    public final String server;

    public DungeonActionC2S(byte action, String dungeonId, int sala, boolean pvp, String server) {
        this.action = action;
        this.dungeonId = dungeonId;
        this.sala = sala;
        this.pvp = pvp;
        // Null is stored as empty, so encode can always write server and readers need no null
        // check.
        this.server = server == null ? "" : server;
    }

    public static void encode(DungeonActionC2S m, FriendlyByteBuf buf) {
        buf.writeByte(m.action);
        buf.m_130072_(m.dungeonId, 64);
        buf.m_130130_(m.sala);
        buf.writeBoolean(m.pvp);
        buf.m_130072_(m.server, 64);
    }

    public static DungeonActionC2S decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so reads happen in the order encode wrote:
        // action, id, sala, pvp, server.
        return new DungeonActionC2S(buf.readByte(), buf.m_130136_(64), buf.m_130242_(),
                buf.readBoolean(), buf.m_130136_(64));
    }

    public static void handle(DungeonActionC2S m, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        // The sender lookup and all game logic run inside enqueueWork on the main server thread;
        // only the cheap rejections above run on the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // Guard por jogador+pacote.
            if (!PacketRate.acao(p, "DungeonActionC2S")) return;
            // Ignora a ação enquanto o jogador estiver preso a um duelo.
            if (TeleportGuard.byDuel(p)) return;
            DungeonManager.handleAction(p, m);
        });
        ctx.setPacketHandled(true);
    }
}
