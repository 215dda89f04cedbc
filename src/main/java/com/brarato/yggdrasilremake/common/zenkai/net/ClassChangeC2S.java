package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.classe.ClassChange;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * <b>Troca de classe em runtime.</b><br>
 * O cliente pede a troca; o servidor a trata em {@link ClassChange#pedido}, só com o dragonminez
 * carregado.
 */
public class ClassChangeC2S {
    /** Id da classe pedida. */
    public final String classe;

    /**
     * Null becomes empty so encode never gets a null string.
     */
    public ClassChangeC2S(String classe) { this.classe = classe != null ? classe : ""; }

    public static void encode(ClassChangeC2S msg, FriendlyByteBuf buf) {
        // The 32 limit must match the one in decode.
        buf.m_130072_(msg.classe, 32);
    }

    public static ClassChangeC2S decode(FriendlyByteBuf buf) {
        return new ClassChangeC2S(buf.m_130136_(32));
    }

    public static void handle(ClassChangeC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        // Without dragonminez the request is dropped but still marked handled.
        if (!ModList.get().isLoaded("dragonminez")) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            // The sender is read inside the queued work. If there is no sender, the request is
            // dropped.
            ServerPlayer player = ctx.getSender();
            if (player != null) {
                ClassChange.pedido(player, msg.classe);
            }
        });
        ctx.setPacketHandled(true);
    }
}
