/*
 * The server tells the client whether farm auto-click is allowed, as one boolean handed to
 * AutoClickClient.aceitarPermissao on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.farm.AutoClickClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class FarmAutoClickS2C {
    /**
     * Shared instance carrying false, reusable because the field is final.
     */
    public static final FarmAutoClickS2C DESLIGA = new FarmAutoClickS2C(false);
    public final boolean permitido;
    public FarmAutoClickS2C(boolean permitido) { this.permitido = permitido; }
    public static void encode(FarmAutoClickS2C m, FriendlyByteBuf buf) { buf.writeBoolean(m.permitido); }
    public static FarmAutoClickS2C decode(FriendlyByteBuf buf) { return new FarmAutoClickS2C(buf.readBoolean()); }
    public static void handle(FarmAutoClickS2C msg, CustomPayloadEvent.Context ctx) {
        // Runs only on the client dist, queued off the network thread.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> AutoClickClient.aceitarPermissao(msg.permitido)));
        ctx.setPacketHandled(true);
    }
}
