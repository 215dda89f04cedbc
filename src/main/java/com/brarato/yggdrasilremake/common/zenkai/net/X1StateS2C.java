/*
 * Server-to-client update for a pending match: the match id, a state (ready phase, starting or
 * cancelled), both ready flags and the seconds left, all handed to ClientMenuHandler.updateX1State
 * on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class X1StateS2C {
    public static final byte STATE_READY_PHASE = 0;
    public static final byte STATE_STARTING = 1;
    public static final byte STATE_CANCELLED = 2;

    public final String matchId;
    public final byte state;
    public final boolean myReady;
    public final boolean opponentReady;
    public final int secondsLeft;

    public X1StateS2C(String matchId, byte state, boolean myReady, boolean opponentReady, int secondsLeft) {
        // A null id becomes an empty string so encode can check its length without a null branch.
        this.matchId = matchId == null ? "" : matchId;
        this.state = state;
        this.myReady = myReady;
        this.opponentReady = opponentReady;
        this.secondsLeft = secondsLeft;
    }

    public static void encode(X1StateS2C msg, FriendlyByteBuf buf) {
        // Ids over 36 characters are cut to 36 before writing, to match the 36 limit that decode
        // reads with.
        buf.m_130072_(msg.matchId.length() > 36 ? msg.matchId.substring(0, 36) : msg.matchId, 36);
        buf.writeByte(msg.state);
        buf.writeBoolean(msg.myReady);
        buf.writeBoolean(msg.opponentReady);
        buf.m_130130_(msg.secondsLeft);
    }

    public static X1StateS2C decode(FriendlyByteBuf buf) {
        // Left-to-right evaluation reads myReady before opponentReady, the order in which encode
        // writes them.
        return new X1StateS2C(buf.m_130136_(36), buf.readByte(), buf.readBoolean(), buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(X1StateS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.updateX1State(msg)));
        ctx.setPacketHandled(true);
    }
}
