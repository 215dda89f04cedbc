/*
 * Holds one snapshot of menu progress values: a level, two cap values, damage and money progress
 * against their requirements, and flags. It has no handler of its own. encode writes the ten
 * fields in a fixed order, and decode reads them back in the same order.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.network.FriendlyByteBuf;

public final class MenuSnapshot {
    public final int level;
    public final boolean maxed;
    public final int statCap;
    public final int nextCap;
    public final double damageAcc;
    public final double damageReq;
    public final long moneyCur;
    public final long moneyReq;
    public final boolean moneyEnabled;
    public final boolean canBreak;

    public MenuSnapshot(int level, boolean maxed, int statCap, int nextCap,
                        double damageAcc, double damageReq,
                        long moneyCur, long moneyReq, boolean moneyEnabled, boolean canBreak) {
        this.level = level;
        this.maxed = maxed;
        this.statCap = statCap;
        this.nextCap = nextCap;
        this.damageAcc = damageAcc;
        this.damageReq = damageReq;
        this.moneyCur = moneyCur;
        this.moneyReq = moneyReq;
        this.moneyEnabled = moneyEnabled;
        this.canBreak = canBreak;
    }

    public void encode(FriendlyByteBuf buf) {
        // Only level goes through m_130130_ and the rest use fixed-size writes. decode must pair
        // level with m_130242_ and keep every other read in the same sequence, or all later fields
        // shift.
        buf.m_130130_(level);
        buf.writeBoolean(maxed);
        buf.writeInt(statCap);
        buf.writeInt(nextCap);
        buf.writeDouble(damageAcc);
        buf.writeDouble(damageReq);
        buf.writeLong(moneyCur);
        buf.writeLong(moneyReq);
        buf.writeBoolean(moneyEnabled);
        buf.writeBoolean(canBreak);
    }

    public static MenuSnapshot decode(FriendlyByteBuf buf) {
        return new MenuSnapshot(
                buf.m_130242_(), buf.readBoolean(), buf.readInt(), buf.readInt(),
                buf.readDouble(), buf.readDouble(),
                buf.readLong(), buf.readLong(), buf.readBoolean(), buf.readBoolean());
    }
}
