package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaPular;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S2C: ficha para pular a cinemática de transformação em curso. 0 = nada para pular.
 */
public class TransformCinemaPularS2C {

    public final int ficha;

    public TransformCinemaPularS2C(int ficha) {
        this.ficha = ficha;
    }

    /**
     * A fixed int, because the ficha is an opaque token and may use every bit.
     */
    public static void encode(TransformCinemaPularS2C msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.ficha);
    }

    public static TransformCinemaPularS2C decode(FriendlyByteBuf buf) {
        return new TransformCinemaPularS2C(buf.readInt());
    }

    public static void handle(TransformCinemaPularS2C msg, CustomPayloadEvent.Context ctx) {
        // A ficha of 0 withdraws the offer; any other value allows one skip request.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (msg.ficha != 0) TransformCinemaPular.permitir(msg.ficha);
            else TransformCinemaPular.limpar();
        }));
        ctx.setPacketHandled(true);
    }
}
