/*
 * Returns the outcome of a crate action to the client. It holds whether the action succeeded, a
 * message, the action it answers, whether to close, the winning ItemStack, the reroll cost and
 * count, and an animation length in milliseconds. encode and decode walk the fields in the same
 * order, and handle passes the decoded message to ClientMenuHandler.crateResult on the client
 * thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class CrateResultS2C {
    public final long sessionId;
    public final boolean ok;
    public final String message;
    public final byte action;
    public final boolean close;
    public final ItemStack winner;
    public final long rerollCost;
    public final int rerolls, animMs;

    public CrateResultS2C(long sessionId, boolean ok, String message, byte action, boolean close,
                          ItemStack winner, long rerollCost, int rerolls, int animMs) {
        this.sessionId = sessionId;
        this.ok = ok;
        this.message = message;
        this.action = action;
        this.close = close;
        this.winner = winner;
        this.rerollCost = rerollCost;
        this.rerolls = rerolls;
        this.animMs = animMs;
    }

    public static void encode(CrateResultS2C msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.sessionId);
        buf.writeBoolean(msg.ok);
        buf.m_130072_(msg.message, 160);
        buf.writeByte(msg.action);
        buf.writeBoolean(msg.close);
        buf.writeItemStack(msg.winner, false);
        buf.writeLong(msg.rerollCost);
        // Negative values are clamped to 0 before writing, so rerolls = -1 arrives as 0, and the
        // same holds for animMs.
        buf.m_130130_(Math.max(0, msg.rerolls));
        buf.m_130130_(Math.max(0, msg.animMs));
    }

    public static CrateResultS2C decode(FriendlyByteBuf buf) {
        // The reads run left to right in the constructor's parameter order, which matches encode's
        // write order, with m_130267_ reading back the stack that writeItemStack wrote.
        return new CrateResultS2C(buf.readLong(), buf.readBoolean(), buf.m_130136_(160),
                buf.readByte(), buf.readBoolean(), buf.m_130267_(),
                buf.readLong(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(CrateResultS2C msg, CustomPayloadEvent.Context ctx) {
        // The work is queued, and it runs only on the client dist, so ClientMenuHandler is
        // referenced only on a client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.crateResult(msg)));
        ctx.setPacketHandled(true);
    }
}
