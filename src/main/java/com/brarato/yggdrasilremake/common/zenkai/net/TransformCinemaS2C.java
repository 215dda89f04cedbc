package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S2C da cinemática de transformação: uma fase por pacote.
 * Os 7 bits baixos são a fase (0 encerra, 2 confirma/revela, 1/3/4..6/7 SSJ, 8..11 arcos,
 * 12..14 Cell, 15..54 superforms); o bit 0x80 pede o ritmo alternativo.
 */
public class TransformCinemaS2C {

    public final int fase;

    public TransformCinemaS2C(int fase) {
        this.fase = fase;
    }

    /**
     * Varint, so the 0x80 flag on top of phase 54 (182) survives without a sign problem. decode
     * keeps the low byte only, the same range the client unpacks.
     */
    public static void encode(TransformCinemaS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.fase & 0xFF);
    }

    public static TransformCinemaS2C decode(FriendlyByteBuf buf) {
        return new TransformCinemaS2C(buf.m_130242_() & 0xFF);
    }

    public static void handle(TransformCinemaS2C msg, CustomPayloadEvent.Context ctx) {
        // Runs on the game thread and only on the client; the flag is passed on untouched and
        // receber() splits it from the phase.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> TransformCinemaClient.receber(msg.fase)));
        ctx.setPacketHandled(true);
    }
}
