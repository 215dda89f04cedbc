/*
 * Server reply to a target request carrying the entity id, a battle power and a senzu count,
 * written and read in that order. handle hands the same message to both HUDs on the client's main
 * thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.hud.ScouterBpHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.TargetHud;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class TargetInfoS2C {

    public final int entityId;
    public final double battlePower;
    public final int senzuCount;

    public TargetInfoS2C(int entityId, double battlePower, int senzuCount) {
        this.entityId = entityId;
        this.battlePower = battlePower;
        this.senzuCount = senzuCount;
    }

    public static void encode(TargetInfoS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        // battlePower travels as a full double, so fractional values survive the round trip.
        buf.writeDouble(msg.battlePower);
        buf.m_130130_(msg.senzuCount);
    }

    public static TargetInfoS2C decode(FriendlyByteBuf buf) {
        return new TargetInfoS2C(buf.m_130242_(), buf.readDouble(), buf.m_130242_());
    }

    public static void handle(TargetInfoS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    // TargetHud receives the info before ScouterBpHud, and both get the same
                    // message instance.
                    TargetHud.acceptInfo(msg);
                    ScouterBpHud.acceptInfo(msg);
                }));
        ctx.setPacketHandled(true);
    }
}
