package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.vovo.VovoManager;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * Pede ao Baba a luta com uma lista de até oito combatentes (ids de até 32
 * caracteres). O servidor valida a lista em {@link VovoManager#requestFight}.
 */
public class VovoActionC2S {

    public final List<String> lineup;

    public VovoActionC2S(List<String> lineup) {
        // A null lineup becomes an empty list, so encode can always call size().
        this.lineup = lineup == null ? List.of() : lineup;
    }

    public static void encode(VovoActionC2S msg, FriendlyByteBuf buf) {
        // Envia no máximo 8 entradas, cada uma truncada em 32 caracteres.
        int n = Math.min(msg.lineup.size(), 8);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            String s = msg.lineup.get(i);
            // Truncation counts chars, so a 40-char id is sent as its first 32.
            buf.m_130072_(s.length() <= 32
                ? s : s.substring(0, 32), 32);
        }
    }

    public static VovoActionC2S decode(FriendlyByteBuf buf) {
        // Tamanho inválido descarta o frame inteiro antes de alocar a lista.
        int n = buf.m_130242_();
        // The bound of 8 must equal the one in encode; otherwise valid frames would be refused.
        if (n < 0 || n > 8) {
            throw new DecoderException("Invalid Baba lineup size");
        }
        List<String> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(buf.m_130136_(32));
        return new VovoActionC2S(out);
    }

    public static void handle(VovoActionC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) {
            // Sem DragonMineZ o pacote é marcado como tratado e ignorado.
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // The action limiter runs before the request reaches VovoManager.
            if (!PacketRate.acao(player, "VovoActionC2S")) return;
            VovoManager.requestFight(player, msg.lineup);
        });
        ctx.setPacketHandled(true);
    }
}
