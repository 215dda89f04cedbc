/*
 * Sends one orb's menu data from server to client: key, item id, display name, TP per orb, count,
 * boost, the porc/porcMax and tpCurrent/tpMax pairs, and the VIP-only flag. encode writes the
 * eleven fields in declaration order, and decode reads them back in that order straight into the
 * constructor. handle repackages them as an OrbMenuData for ClientMenuHandler.openOrbMenu on the
 * client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** S2C — envia dados completos do orbe para o ClientMenuHandler abrir o menu GUI. */
public class OpenOrbMenuS2C {
    final String orbKey;
    final String itemId;
    final String displayName;
    final double tpPerOrb;
    final int count;
    final double boost;
    final double porc;
    final double porcMax;
    final double tpCurrent;
    final double tpMax;
    final boolean vipOnly;

    public OpenOrbMenuS2C(String orbKey, String itemId, String displayName,
                           double tpPerOrb, int count, double boost,
                           double porc, double porcMax, double tpCurrent, double tpMax,
                           boolean vipOnly) {
        this.orbKey = orbKey; this.itemId = itemId; this.displayName = displayName;
        this.tpPerOrb = tpPerOrb; this.count = count; this.boost = boost;
        this.porc = porc; this.porcMax = porcMax;
        this.tpCurrent = tpCurrent; this.tpMax = tpMax;
        this.vipOnly = vipOnly;
    }

    public static void encode(OpenOrbMenuS2C msg, FriendlyByteBuf buf) {
        // The three strings are written with no explicit length cap, and decode reads them with
        // the matching uncapped call. count is the only integer and uses its own write call
        // between the doubles.
        buf.m_130070_(msg.orbKey);
        buf.m_130070_(msg.itemId);
        buf.m_130070_(msg.displayName);
        buf.writeDouble(msg.tpPerOrb);
        buf.m_130130_(msg.count);
        buf.writeDouble(msg.boost);
        buf.writeDouble(msg.porc);
        buf.writeDouble(msg.porcMax);
        buf.writeDouble(msg.tpCurrent);
        buf.writeDouble(msg.tpMax);
        buf.writeBoolean(msg.vipOnly);
    }

    public static OpenOrbMenuS2C decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so this read order is the wire order; swapping
        // two doubles in either method would silently swap their values, since nothing on the wire
        // tags them.
        return new OpenOrbMenuS2C(
            buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
            buf.readDouble(), buf.m_130242_(), buf.readDouble(),
            buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
            buf.readBoolean()
        );
    }

    public static void handle(OpenOrbMenuS2C msg, CustomPayloadEvent.Context ctx) {
        // The packet fields are copied into OrbMenuData inside the client-only runnable, so that
        // object is only built once the work runs on the client's main thread.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            ClientMenuHandler.openOrbMenu(
                new OrbMenuData(
                    msg.orbKey, msg.itemId, msg.displayName,
                    msg.tpPerOrb, msg.count, msg.boost, msg.porc, msg.porcMax,
                    msg.tpCurrent, msg.tpMax, msg.vipOnly))));
        ctx.setPacketHandled(true);
    }
}
