/*
 * Carries an int id and a CompoundTag from server to client; handle passes both to
 * ClientRede.aplicarDelta on the client thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.rede.ClientRede;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/* Servidor -> cliente: delta das stats de um jogador, aplicado pelo cliente
 * sobre o que ele ja tem. */
public class StatsDeltaS2C {

    public final int jogador;
    public final CompoundTag delta;

    public StatsDeltaS2C(int jogador, CompoundTag delta) {
        this.jogador = jogador;
        // The tag is stored by reference; the constructor makes no copy.
        this.delta = delta;
    }

    public static void encode(StatsDeltaS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.jogador);
        buf.m_130079_(msg.delta);
    }

    public static StatsDeltaS2C decode(FriendlyByteBuf buf) {
        int jogador = buf.m_130242_();
        CompoundTag delta = buf.m_130260_();
        // An empty tag stands in for a null read, so aplicarDelta never receives null from this
        // decoder.
        return new StatsDeltaS2C(jogador, delta == null ? new CompoundTag() : delta);
    }

    public static void handle(StatsDeltaS2C msg, CustomPayloadEvent.Context ctx) {
        // enqueueWork runs the call on the main thread, and DistExecutor skips it off the client
        // dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientRede
                        .aplicarDelta(msg.jogador, msg.delta)));
        ctx.setPacketHandled(true);
    }
}
