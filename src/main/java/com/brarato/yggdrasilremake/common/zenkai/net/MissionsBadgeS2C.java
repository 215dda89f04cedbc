/*
 * Tells the client whether to show a missions badge, as one boolean passed to
 * ClientMenuHandler.acceptBadge.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class MissionsBadgeS2C {
    public final boolean show;

    public MissionsBadgeS2C(boolean show) {
        this.show = show;
    }

    public static void encode(MissionsBadgeS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.show);
    }

    public static MissionsBadgeS2C decode(FriendlyByteBuf buf) {
        return new MissionsBadgeS2C(buf.readBoolean());
    }

    public static void handle(MissionsBadgeS2C msg, CustomPayloadEvent.Context ctx) {
        // The work is queued through the context and runs only on the client dist, so nothing is
        // called on a server dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.acceptBadge(msg.show)));
        ctx.setPacketHandled(true);
    }
}
