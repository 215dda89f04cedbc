/*
 * Defines the counter-attack and power-clash messages. ContraC2S carries the player's reaction, a
 * press inside the window or too early, together with the window id and delay. It is rate-limited
 * and then passed to ReacoesServidor on the server thread. ContraS2C and ClashS2C carry events and
 * scores for ContraClient to draw. Millisecond fields are clamped to 0..5000 on the wire, and each
 * record's encode and decode must keep the same field order.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.reacoes.ContraClient;
import com.brarato.yggdrasilremake.server.zenkai.reacoes.ReacoesServidor;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

/**
 * Contra-ataque e clash de poder: pedidos do cliente e eventos para o cliente desenhar.
 */
public final class ContraPacotes {

    private ContraPacotes() {}

    // C2S (acao)
    public static final byte CONTRA = 1;  // botão de reação
    public static final byte CEDO = 2;    // botão fora da janela

    public static final int ANTES_MAX_MS = 250;

    /** Antecipação permitida: metade do golpe, entre 0 e 250 ms. */
    public static int antesMs(int golpeMs) {
        // Integer half of the attack time, clamped. 300 ms gives 150, 301 gives 150, and 800 gives
        // 400, which is capped at 250. A negative time gives 0.
        return Math.max(0, Math.min(ANTES_MAX_MS, golpeMs / 2));
    }

    // S2C (byte evento)
    public static final byte JANELA = 1;
    public static final byte PASSO = 2;
    public static final byte COMBO = 3;
    public static final byte MARTELO = 4;
    public static final byte FIM = 5;
    public static final byte RECUSA = 6;

    /**
     * These marks travel in ContraS2C as a single byte, so they are kept to low powers of two that
     * are OR-ed together.
     */
    public static final int M_SEM_KI = 1;
    public static final int M_NPC = 2;
    public static final int M_CHUTE = 4;
    public static final int M_ULTIMA = 8;

    // Clash (ClashS2C.evento e bits de marcas)
    public static final byte CL_INICIO = 1, CL_RODADA = 2, CL_CHOQUE = 3, CL_R = 4, CL_PONTO = 5, CL_FIM = 6;
    /**
     * CL_PONTO_A/B and CL_CEDO_A/B give one bit per fighter, and the draw and NPC flags sit above
     * them, all OR-ed into ClashS2C.marcas.
     */
    public static final int CL_PONTO_A = 1, CL_PONTO_B = 2, CL_CEDO_A = 4, CL_CEDO_B = 8,
            CL_EMPATE = 16, CL_NPC = 32;

    /** Reação ao vivo do contra-ataque. */
    public record ContraC2S(byte acao, int janela, int atrasoMs) {
        public static void encode(ContraC2S m, FriendlyByteBuf b) {
            b.writeByte(m.acao); b.m_130130_(m.janela);
            // The delay is clamped before sending and clamped again in decode, so an out-of-range
            // delay still arrives inside 0..5000. For example, 7000 becomes 5000.
            b.m_130130_(Math.max(0, Math.min(5000, m.atrasoMs)));
        }
        public static ContraC2S decode(FriendlyByteBuf b) {
            byte a = b.readByte();
            // Only CONTRA and CEDO are accepted; any other action byte fails decoding.
            if (a != CONTRA && a != CEDO) throw new IllegalArgumentException("counterattack: invalid action");
            return new ContraC2S(a, b.m_130242_(), Math.max(0, Math.min(5000, b.m_130242_())));
        }
        public static void handle(ContraC2S m, CustomPayloadEvent.Context c) {
            // Both actions share one budget, and a missing sender fails the check without calling
            // rajada.
            boolean passa = c.getSender() != null && PacketRate.rajada(c.getSender(), "ContraC2S", 3, 200L);
            // Rejected packets are marked handled and dropped.
            if (!passa) { c.setPacketHandled(true); return; }
            c.enqueueWork(() -> {
                if (c.getSender() == null) return;
                // Sender and dragonminez presence are checked on the server thread before the
                // reaction is handed over.
                if (!ModList.get().isLoaded("dragonminez")) return;
                ReacoesServidor.contra(
                        c.getSender(), m.acao, m.janela, m.atrasoMs);
            });
            c.setPacketHandled(true);
        }
    }

    /** Evento do contra para o cliente desenhar. */
    public record ContraS2C(byte evento, int quem, int alvo, int janela, int golpeMs, int janelaMs,
                            byte passo, byte marcas) {
        public static void encode(ContraS2C m, FriendlyByteBuf buf) {
            buf.writeByte(m.evento);
            buf.m_130130_(m.quem); buf.m_130130_(m.alvo);
            buf.m_130130_(m.janela);
            // Both durations are clamped on encode and again on decode.
            buf.m_130130_(Math.max(0, Math.min(5000, m.golpeMs)));
            buf.m_130130_(Math.max(0, Math.min(5000, m.janelaMs)));
            // passo and marcas are written as single bytes, matching the byte reads in decode.
            buf.writeByte(m.passo);
            buf.writeByte(m.marcas);
        }

        public static ContraS2C decode(FriendlyByteBuf b) {
            // Reads in encode's order: the event, four ints, two clamped durations, then the step
            // and marks bytes.
            return new ContraS2C(b.readByte(), b.m_130242_(), b.m_130242_(), b.m_130242_(),
                    Math.max(0, Math.min(5000, b.m_130242_())),
                    Math.max(0, Math.min(5000, b.m_130242_())),
                    b.readByte(), b.readByte());
        }

        public static void handle(ContraS2C m, CustomPayloadEvent.Context c) {
            // Runs on the main thread and only reaches ContraClient on the client side.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ContraClient.receber(m)));
            c.setPacketHandled(true);
        }
    }

    /** Clash de poder: os lutadores + o placar para desenhar. */
    public record ClashS2C(byte evento, int a, int b, int id, byte rodada, byte rodadas,
                           byte pontosA, byte pontosB, int marcas, int janelaMs,
                           float x, float y, float z) {
        public static void encode(ClashS2C m, FriendlyByteBuf buf) {
            buf.writeByte(m.evento);
            buf.m_130130_(m.a); buf.m_130130_(m.b);
            buf.m_130130_(m.id);
            // The round, the round count and both scores travel as single bytes.
            buf.writeByte(m.rodada); buf.writeByte(m.rodadas);
            buf.writeByte(m.pontosA); buf.writeByte(m.pontosB);
            buf.m_130130_(m.marcas);
            buf.m_130130_(Math.max(0, Math.min(5000, m.janelaMs)));
            buf.writeFloat(m.x); buf.writeFloat(m.y); buf.writeFloat(m.z);
        }

        public static ClashS2C decode(FriendlyByteBuf b) {
            // The order must match encode: the event, a, b, id, four bytes, the marks, the clamped
            // window, then the position floats.
            return new ClashS2C(b.readByte(), b.m_130242_(), b.m_130242_(), b.m_130242_(),
                    b.readByte(), b.readByte(), b.readByte(), b.readByte(), b.m_130242_(),
                    Math.max(0, Math.min(5000, b.m_130242_())), b.readFloat(), b.readFloat(), b.readFloat());
        }

        public static void handle(ClashS2C m, CustomPayloadEvent.Context c) {
            // Clash events go to ContraClient.clash rather than receber.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ContraClient.clash(m)));
            c.setPacketHandled(true);
        }
    }
}
