package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.reacoes.FinalizadorClient;
import com.brarato.yggdrasilremake.server.zenkai.reacoes.ReacoesServidor;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

/**
 * Os pacotes do finalizador.
 *
 * <p><b>C2S {@link IntencaoC2S}</b> — a direção escolhida pelo jogador ({@link #CIMA} ou
 * {@link #BAIXO}).
 *
 * <p><b>C2S {@link SeguirC2S}</b> — o pedido de seguir.
 *
 * <p><b>S2C {@link HudS2C}</b> — o estado do HUD: pronto, seguir (alvo, ticks, direção) e a
 * faixa de distância.
 *
 * <p>O servidor só atende os C2S com o Dragonminez carregado.
 */
public final class FinalizadorPacotes {
    private FinalizadorPacotes() {}

    /** Direções da intenção. */
    public static final byte CIMA = 1;
    public static final byte BAIXO = 2;

    /** Flag de seguir a dupla. */
    public static final int SEGUIR_DUPLA = 16;

    public record IntencaoC2S(byte direcao) {
        public static void encode(IntencaoC2S m, FriendlyByteBuf b) { b.writeByte(m.direcao); }
        public static IntencaoC2S decode(FriendlyByteBuf b) {
            byte d = b.readByte();
            // An unknown direction fails at decode, so ReacoesServidor.intencao only receives CIMA
            // or BAIXO.
            if (d != CIMA && d != BAIXO) throw new IllegalArgumentException("finisher: invalid direction");
            return new IntencaoC2S(d);
        }
        public static void handle(IntencaoC2S m, CustomPayloadEvent.Context c) {
            // The intention has its own burst budget key, separate from the action budget used by
            // SeguirC2S.
            if (c.getSender() == null || !PacketRate.rajada(c.getSender(), "FinalizadorIntencaoC2S", 6, 120L)) { c.setPacketHandled(true); return; }
            c.enqueueWork(() -> {
                if (c.getSender() != null && ModList.get().isLoaded("dragonminez"))
                    ReacoesServidor.intencao(c.getSender(), m.direcao);
            });
            c.setPacketHandled(true);
        }
    }

    public record SeguirC2S() {
        public static void encode(SeguirC2S m, FriendlyByteBuf b) {}
        public static SeguirC2S decode(FriendlyByteBuf b) { return new SeguirC2S(); }
        /**
         * The packet has no payload; its arrival alone is the request.
         */
        public static void handle(SeguirC2S m, CustomPayloadEvent.Context c) {
            if (c.getSender() == null || !PacketRate.acao(c.getSender(), "FinalizadorSeguirC2S")) { c.setPacketHandled(true); return; }
            c.enqueueWork(() -> {
                if (c.getSender() != null && ModList.get().isLoaded("dragonminez"))
                    ReacoesServidor.seguir(c.getSender());
            });
            c.setPacketHandled(true);
        }
    }

    /** O rebote vive nos bits 5-6 do byte de direção de seguir. */
    public static int rebote(byte seguirDirecao) { return (seguirDirecao >> 5) & 0x3; }

    public record HudS2C(int prontoTicks, int seguirAlvo, int seguirTicks, byte seguirDirecao, int distanciaMin, int distanciaMax) {
        public static void encode(HudS2C m, FriendlyByteBuf b) {
            b.m_130130_(Math.max(0, Math.min(1200, m.prontoTicks)));
            b.m_130130_(m.seguirAlvo);
            b.m_130130_(Math.max(0, Math.min(1200, m.seguirTicks)));
            b.writeByte(m.seguirDirecao);
            b.writeByte(Math.max(0, Math.min(255, m.distanciaMin))); // clamp 255: cabe num byte sem sinal
            b.writeByte(Math.max(0, Math.min(255, m.distanciaMax)));
        }
        public static HudS2C decode(FriendlyByteBuf b) {
            int pronto = b.m_130242_();
            int alvo = b.m_130242_();
            int ticks = b.m_130242_();
            byte dir = b.readByte();
            // Reading unsigned keeps 200 as 200 instead of -56. The clamp in encode ensures the
            // value fits.
            int min = b.readUnsignedByte();
            int max = b.readUnsignedByte();
            // Ticks are clamped again on receipt, so the client only sees 0..1200.
            return new HudS2C(Math.max(0, Math.min(1200, pronto)), alvo, Math.max(0, Math.min(1200, ticks)), dir, min, max);
        }
        public static void handle(HudS2C m, CustomPayloadEvent.Context c) {
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> FinalizadorClient.receber(m)));
            c.setPacketHandled(true);
        }
    }
}
