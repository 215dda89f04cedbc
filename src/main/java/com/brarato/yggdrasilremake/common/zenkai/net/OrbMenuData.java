/*
 * Immutable holder for one orb's menu values. It carries a key, item id, display name, points per
 * orb, count, boost, a porc value with its maximum, current and maximum tp, and a vip-only flag.
 * All fields are public and final, and the constructor stores its arguments as given, with no null
 * or range checks.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

public final class OrbMenuData {
    public final String orbKey;
    public final String itemId;
    public final String displayName;
    public final double tpPerOrb;
    public final int count;
    public final double boost;
    public final double porc;
    public final double porcMax;
    public final double tpCurrent;
    public final double tpMax;
    public final boolean vipOnly;

    /**
     * Five doubles in a row follow count, so callers must pass boost, porc, porcMax, tpCurrent and
     * tpMax in exactly this order; a swap still compiles.
     */
    public OrbMenuData(String orbKey, String itemId, String displayName, double tpPerOrb, int count,
                       double boost, double porc, double porcMax, double tpCurrent, double tpMax,
                       boolean vipOnly) {
        this.orbKey = orbKey;
        this.itemId = itemId;
        this.displayName = displayName;
        this.tpPerOrb = tpPerOrb;
        this.count = count;
        this.boost = boost;
        this.porc = porc;
        this.porcMax = porcMax;
        this.tpCurrent = tpCurrent;
        this.tpMax = tpMax;
        this.vipOnly = vipOnly;
    }
}
