/*
 * Client-to-server challenge request made of an action byte (list, view or challenge), a target
 * UUID and a wager. After the inbound rate check and the "dragonminez" check, the server thread
 * verifies the sender and a per-player action limit. It then passes both to
 * X1Manager.handleChallengeAction. Unlike X1ActionC2S, this handler has no TeleportGuard check.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.x1.X1Manager;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class X1ChallengeActionC2S {
    public static final byte ACTION_LIST = 0;
    public static final byte ACTION_VIEW = 1;
    public static final byte ACTION_CHALLENGE = 2;
    private static final UUID NONE = new UUID(0L, 0L);

    public final byte action;
    public final UUID target;
    public final long wager;

    /**
     * Form for actions without a wager; it delegates with a wager of 0.
     */
    public X1ChallengeActionC2S(byte action, UUID target) {
        this(action, target, 0L);
    }

    public X1ChallengeActionC2S(byte action, UUID target, long wager) {
        this.action = action;
        // A null target is replaced by the NONE constant, so encode always has a UUID to write.
        this.target = target == null ? NONE : target;
        // Negative wagers clamp to 0, and this holds for decoded packets too because decode goes
        // through this constructor: a received -50 becomes 0.
        this.wager = Math.max(0L, wager);
    }

    public static void encode(X1ChallengeActionC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        buf.m_130077_(msg.target);
        buf.m_130103_(msg.wager);
    }

    public static X1ChallengeActionC2S decode(FriendlyByteBuf buf) {
        return new X1ChallengeActionC2S(buf.readByte(), buf.m_130259_(), buf.m_130258_());
    }

    public static void handle(X1ChallengeActionC2S msg, CustomPayloadEvent.Context ctx) {
        if (!com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.acao(player, "X1ChallengeActionC2S")) return;
            com.brarato.yggdrasilremake.server.zenkai.x1.X1Manager.handleChallengeAction(player, msg);
        });
        ctx.setPacketHandled(true);
    }
}
