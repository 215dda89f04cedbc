/*
 * Client-to-server request to downgrade an orb from origem to alvo, with both strings carried
 * under a limit of 96. After PacketRate.inbound admits the packet and if dragonminez is loaded,
 * handle calls OrbDowngrade.pedido with both strings on the server thread. Without dragonminez the
 * packet is marked handled and ignored.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.orbs.OrbDowngrade;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class OrbDowngradeC2S {
    public final String origem;
    public final String alvo;

    public OrbDowngradeC2S(String origem, String alvo) {
        // Nulls become empty strings, so encode always has text to write.
        this.origem = origem == null ? "" : origem;
        this.alvo = alvo == null ? "" : alvo;
    }

    public static void encode(OrbDowngradeC2S msg, FriendlyByteBuf buf) {
        // origem is written before alvo, and decode reads them back in that same order.
        buf.m_130072_(msg.origem, 96);
        buf.m_130072_(msg.alvo, 96);
    }

    public static OrbDowngradeC2S decode(FriendlyByteBuf buf) {
        return new OrbDowngradeC2S(buf.m_130136_(96), buf.m_130136_(96));
    }

    public static void handle(OrbDowngradeC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        // The mod check comes before queuing any work, so without dragonminez OrbDowngrade is
        // never called.
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            // A null sender skips the request.
            ServerPlayer player = ctx.getSender();
            if (player != null) OrbDowngrade.pedido(player, msg.origem, msg.alvo);
        });
        ctx.setPacketHandled(true);
    }
}
