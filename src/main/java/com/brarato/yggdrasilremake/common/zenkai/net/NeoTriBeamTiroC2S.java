package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Follow-up do Tri Beam: o cliente pede, o servidor repassa ao tratador registrado. */
public final class NeoTriBeamTiroC2S {
    /** Tratador do disparo no servidor. */
    public interface Tratador { void tratar(ServerPlayer p); }

    /**
     * Volatile, so a tratador set on another thread is seen here. While it is null, follow-ups are
     * ignored.
     */
    public static volatile Tratador tratador;

    public static void encode(NeoTriBeamTiroC2S m, FriendlyByteBuf b) { /* sem payload */ }

    public static NeoTriBeamTiroC2S decode(FriendlyByteBuf b) { return new NeoTriBeamTiroC2S(); }

    public static void handle(NeoTriBeamTiroC2S m, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // Read once into a local, so a concurrent reassignment can't make it null between the
            // check and the call.
            Tratador t = tratador;
            if (p != null && t != null && PacketRate.ok(p, "tri_beam_follow_up", 150L)) t.tratar(p);
        });
        ctx.setPacketHandled(true);
    }
}
