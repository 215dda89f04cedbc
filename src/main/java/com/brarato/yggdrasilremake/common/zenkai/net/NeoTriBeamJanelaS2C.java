/*
 * Tells the client to open the Tri Beam window for a number of ticks. Handle queues
 * NeoTriBeamCliente.janela on the main thread, and DistExecutor runs it only on the client dist,
 * so a server that loads this class never calls client code.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.tecnicas.NeoTriBeamCliente;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Abre no cliente a janela do Tri Beam por {@code ticks} (nunca negativo). */
public final class NeoTriBeamJanelaS2C {
    public final int ticks;

    /**
     * Negative ticks clamp to 0, so -5 becomes 0.
     */
    public NeoTriBeamJanelaS2C(int ticks) { this.ticks = Math.max(0, ticks); }

    public static void encode(NeoTriBeamJanelaS2C m, FriendlyByteBuf b) { b.m_130130_(m.ticks); }

    /**
     * Decoding goes through the constructor, so a negative value read from the buffer is clamped
     * again.
     */
    public static NeoTriBeamJanelaS2C decode(FriendlyByteBuf b) { return new NeoTriBeamJanelaS2C(b.m_130242_()); }

    public static void handle(NeoTriBeamJanelaS2C m, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> NeoTriBeamCliente.janela(m.ticks)));
        ctx.setPacketHandled(true);
    }
}
