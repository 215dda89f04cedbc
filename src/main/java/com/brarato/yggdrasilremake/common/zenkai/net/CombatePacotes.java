/*
 * Defines the network messages for physical reactions between fighters. CombateC2S carries one
 * action byte from client to server. There it is rate-limited by action group and then handed to
 * ReacoesServidor on the server thread. CombateS2C carries event records the other way, for
 * CombateClient to draw. Action codes and event codes are separate byte spaces, so equal values
 * such as TOQUE and CHOQUE never collide.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.reacoes.CombateClient;
import com.brarato.yggdrasilremake.server.zenkai.reacoes.ReacoesServidor;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

/**
 * Reações físicas ENTRE LUTADORES. C2S = ações do cliente; S2C = eventos para o cliente DESENHAR.
 * Quem decide o combate é o servidor ({@code ReacoesServidor}).
 */
public final class CombatePacotes {

    /**
     * The class only holds constants and nested records, so it is never instantiated.
     */
    private CombatePacotes() {}

    // ---- C2S: ações de combate (acao) ----
    public static final byte TOQUE = 1;        // reação ao vivo: toque
    public static final byte CARGA_INICIA = 2; // inicia a carga
    public static final byte CARGA_SOLTA = 3;  // soltou a carga
    public static final byte CARGA_CANCELA = 4;   // cancela a carga
    public static final byte ARREMESSA = 5;       // lança o contrapeso
    /**
     * CHAMA is the highest action code, and decode accepts exactly the range TOQUE..CHAMA, so a
     * new action placed after it also needs that check widened.
     */
    public static final byte CHAMA = 6;           // chama o contrapeso de volta

    // ---- S2C (evento) ----
    public static final byte CHOQUE = 1;
    /**
     * Event codes sit in blocks: 1-4 for clash and dispute, the 10s for defence, the 20s for
     * charge and the 30s for the weapon. This leaves gaps free for new events inside a group.
     */
    public static final byte DISPUTA = 2;
    public static final byte DISPUTA_PLACAR = 3; // placar da disputa
    public static final byte DISPUTA_FIM = 4;
    public static final byte DEFESA = 10;
    public static final byte DEFESA_FIM = 11;
    public static final byte CARGA = 20;
    public static final byte CARGA_CHEIA = 21;
    public static final byte CARGA_SOLTOU = 22;
    public static final byte CARGA_IMPACTO = 23;
    public static final byte CARGA_PERDEU = 24;
    public static final byte CARGA_CANCELOU = 25;
    public static final byte CARGA_RECUSA = 26;
    public static final byte ARMA_SAIU = 30;
    public static final byte ARMA_POS = 31;
    public static final byte ARMA_ACERTOU = 32;
    public static final byte ARMA_VOLTOU = 33;
    public static final byte ARMA_RECUSA = 34;

    // ---- marcas (bits) ----
    public static final int M_AGARROU = 4;
    public static final int M_FOICE = 8;
    public static final int M_QUEBROU = 16;
    public static final int M_VOLTANDO = 32;
    public static final int M_SEM_VENCEDOR = 64;

    /**
     * Mark values are distinct powers of two, so several can be OR-ed into one marcas int.
     * M_EMPATE and M_CHEFE take 1 and 2, and the other marks start at 4.
     */
    public static final int M_EMPATE = 1;
    public static final int M_CHEFE = 2;

    /** Ação de combate pedida pelo cliente. */
    public record CombateC2S(byte acao) {
        public static void encode(CombateC2S m, FriendlyByteBuf b) { b.writeByte(m.acao); }
        public static CombateC2S decode(FriendlyByteBuf b) {
            byte a = b.readByte();
            // Any byte outside 1..6, including 0 and negatives, throws here, so decoding fails
            // instead of passing an unknown action on.
            if (a < TOQUE || a > CHAMA) throw new IllegalArgumentException("combat: invalid action");
            return new CombateC2S(a);
        }
        /** Limite de rajada por tipo de ação; a ação em si roda na thread do servidor. */
        public static void handle(CombateC2S m, CustomPayloadEvent.Context c) {
            // The sender is tested first, so rajada is only called with a player. TOQUE, the
            // throw/recall pair and the charge actions each use their own named budget with their
            // own count and interval, so repeated touches do not use up the charge budget.
            boolean passa = c.getSender() != null && (m.acao == TOQUE
                    ? PacketRate.rajada(c.getSender(), "CombateToqueC2S", 4, 60L)
                    : (m.acao == ARREMESSA || m.acao == CHAMA)
                        ? PacketRate.rajada(c.getSender(), "CombateArremessoC2S", 2, 250L)
                        : PacketRate.rajada(c.getSender(), "CombateCargaC2S", 3, 150L));
            // A rejected packet is still marked handled, so it is dropped quietly.
            if (!passa) { c.setPacketHandled(true); return; }
            c.enqueueWork(() -> {
                // The sender is read again because this task runs later, on the server thread.
                if (c.getSender() == null) return;
                // Combat logic only runs with the dragonminez mod loaded; otherwise the packet is
                // consumed with no effect.
                if (!ModList.get().isLoaded("dragonminez")) return;
                ReacoesServidor.combate(c.getSender(), m.acao);
            });
            c.setPacketHandled(true);
        }
    }

    /** Evento para o cliente desenhar. Campos reutilizados conforme o evento. */
    public record CombateS2C(byte evento, int a, int b, int n1, int n2, int ms, int marcas,
                             float x, float y, float z, float dx, float dy, float dz) {
        /** Atalho sem n1/n2/ms, posição nem direção. */
        public static CombateS2C de(byte evento, int a, int b, int marcas) {
            return new CombateS2C(evento, a, b, 0, 0, 0, marcas, 0, 0, 0, 0, 0, 0);
        }

        public static void encode(CombateS2C m, FriendlyByteBuf b) {
            b.writeByte(m.evento);
            b.m_130130_(m.a); b.m_130130_(m.b);
            // Counts are clamped to 0..10000 and ms to 0..60000 before writing. For example, n1 =
            // -5 goes out as 0 and ms = 90000 goes out as 60000.
            b.m_130130_(Math.max(0, Math.min(10000, m.n1)));
            b.m_130130_(Math.max(0, Math.min(10000, m.n2)));
            b.m_130130_(Math.max(0, Math.min(60_000, m.ms)));
            b.m_130130_(m.marcas);
            b.writeFloat(m.x); b.writeFloat(m.y); b.writeFloat(m.z);
            b.writeFloat(m.dx); b.writeFloat(m.dy); b.writeFloat(m.dz);
        }

        public static CombateS2C decode(FriendlyByteBuf b) {
            // Fields are read in the exact order encode writes them: the event byte, six ints,
            // then the position and direction floats. A change on one side must be mirrored on the
            // other.
            return new CombateS2C(b.readByte(), b.m_130242_(), b.m_130242_(),
                    b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(),
                    b.readFloat(), b.readFloat(), b.readFloat(),
                    b.readFloat(), b.readFloat(), b.readFloat());
        }

        public static void handle(CombateS2C m, CustomPayloadEvent.Context c) {
            // Drawing is queued on the main thread and only reaches CombateClient on the client
            // side.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> CombateClient.receber(m)));
            c.setPacketHandled(true);
        }
    }
}
