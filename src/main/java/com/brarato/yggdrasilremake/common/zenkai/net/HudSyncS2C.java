/*
 * Sends three HUD values, money, claims and tp, from server to client. encode and decode keep the
 * same order: a long, then the m_130130_/m_130242_ pair for claims, then a double. handle passes
 * the result to ZenkaiHud.accept on the client's main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiHud;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Datos del HUD: dinero, claims y tp. */
public class HudSyncS2C {
    public final long money;
    public final int claims;
    public final double tp;

    public HudSyncS2C(long money, int claims, double tp) {
        this.money = money;
        this.claims = claims;
        this.tp = tp;
    }

    public static void encode(HudSyncS2C msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.money);
        buf.m_130130_(msg.claims);
        buf.writeDouble(msg.tp);
    }

    public static HudSyncS2C decode(FriendlyByteBuf buf) {
        return new HudSyncS2C(buf.readLong(), buf.m_130242_(), buf.readDouble());
    }

    public static void handle(HudSyncS2C msg, CustomPayloadEvent.Context ctx) {
        // The inner supplier only runs on the client dist, so ZenkaiHud is never reached on a
        // dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ZenkaiHud.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
