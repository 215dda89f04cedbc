package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.finalizacoes.FinalizacoesClient;
import com.brarato.yggdrasilremake.server.zenkai.finalizacoes.FinalizacoesServidor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

/**
 * Os pacotes das finalizações.
 *
 * <p><b>C2S {@link FinalizacoesC2S}</b> — pedido do jogador: {@code FINALIZAR} (um
 * roteiro, ou {@link #PULAR}) e {@code ESTADO} (o estado dos botões). O servidor
 * só atende com o Dragonminez carregado.
 *
 * <p><b>S2C {@link FinalizacoesS2C}</b> — os eventos do ciclo no cliente: a
 * oferta, o fôlego, o levantou, o início, o fim e o estado do menu.
 */
public final class FinalizacoesPacotes {
    private FinalizacoesPacotes() {}

    // ---- C2S: o pedido do jogador ----

    /** Ação do jogador: finalizar com um roteiro. */
    public static final byte FINALIZAR = 1;
    /** Ação do jogador: pede o estado dos botões por roteiro. */
    public static final byte ESTADO = 2;
    /** Teto do id de roteiro no fio. */
    public static final int MAX_ID = 32;
    /** Id de "pular" (não é golpe). */
    public static final String PULAR = "#skip";

    public record FinalizacoesC2S(byte acao, int alvo, String roteiro) {
        public static void encode(FinalizacoesC2S m, FriendlyByteBuf b) {
            b.writeByte(m.acao);
            b.m_130130_(m.alvo);
            // A null roteiro goes out as "". Decode uses the same MAX_ID limit.
            b.m_130072_(m.roteiro == null ? "" : m.roteiro, MAX_ID);
        }
        public static FinalizacoesC2S decode(FriendlyByteBuf b) {
            byte a = b.readByte();
            // An unknown action fails at decode, so handle only ever sees FINALIZAR or ESTADO.
            if (a != FINALIZAR && a != ESTADO) throw new IllegalArgumentException("finisher: invalid action");
            return new FinalizacoesC2S(a, b.m_130242_(), b.m_130136_(MAX_ID));
        }
        public static void handle(FinalizacoesC2S m, CustomPayloadEvent.Context c) {
            // cada ação com o seu orçamento
            boolean passa = c.getSender() != null && PacketRate.acao(c.getSender(),
                    m.acao == FINALIZAR ? "FinalizacoesFinalizarC2S" : "FinalizacoesEstadoC2S");
            // Throttled packets are still marked handled, just dropped.
            if (!passa) { c.setPacketHandled(true); return; }
            c.enqueueWork(() -> {
                // The sender is checked again on the main thread, because the player may have left
                // after the packet was queued.
                if (c.getSender() == null) return;
                // sem o Dragonminez não há finalização
                if (!ModList.get().isLoaded("dragonminez")) return;
                FinalizacoesServidor.pedido(c.getSender(), m.acao, m.alvo, m.roteiro);
            });
            c.setPacketHandled(true);
        }
    }

    // ---- S2C: os eventos do ciclo ----

    public static final byte OFERTA = 1;      // (alvo, ticks, marcas)
    public static final byte FOLEGO = 2;      // (alvo, inicio, ticks)
    public static final byte LEVANTOU = 3;    // (alvo)
    public static final byte INICIO = 4;      // (roteiro, quem, alvo, inicio, T, F, A0, pontos, marcas)
    public static final byte FIM = 5;         // (quem)
    public static final byte ESTADO_MENU = 6; // (ativo, liberadas, motivos)

    /** o alvo é o jogador */
    public static final byte F_ALVO_JOGADOR = 1;
    /** o parceiro é o jogador */
    public static final byte F_PARCEIRO = 2;
    /** a dupla é o jogador */
    public static final byte F_DUPLA = 4;
    /** marca de espera */
    public static final byte F_ESPERA = 8;

    /** Um evento do ciclo, servidor → cliente; as fábricas montam cada tipo. */
    public static final class FinalizacoesS2C {
        public final byte evento;

        public int quem = -1, alvo = -1;
        /**
         * Encode and decode both clamp ticks. Sending 5000 arrives as 1200, and -3 arrives as 0.
         */
        public int ticks;            // OFERTA/FOLEGO: ticks, presos em 0..1200 no fio
        public byte marcas;          // OFERTA/INICIO: marcadores do botão
        public long inicio;          // FOLEGO/INICIO: instante âncora
        public String roteiro = "";  // INICIO: que roteiro tocar

        // INICIO — vetores em coordenadas absolutas; de F só X e Z vão no fio
        public Vec3 T = Vec3.f_82478_;
        /**
         * Only X and Z are sent, and decode sets Y to 0. A forward vector with height arrives
         * flattened.
         */
        public Vec3 F = new Vec3(0, 0, 1);
        public Vec3 A0 = Vec3.f_82478_;
        public Vec3[] pontos = new Vec3[0]; // até 32 no fio

        // ESTADO_MENU
        public long liberadas;
        public List<String> motivos = new ArrayList<>(); // ESTADO_MENU: até 64 no fio

        // ESTADO_MENU: a finalização está ativa?
        public boolean ativo = true;

        public FinalizacoesS2C(byte evento) { this.evento = evento; }

        public static FinalizacoesS2C oferta(int alvo, int ticks, byte marcas) {
            FinalizacoesS2C m = new FinalizacoesS2C(OFERTA);
            m.alvo = alvo; m.ticks = ticks; m.marcas = marcas; return m;
        }
        public static FinalizacoesS2C folego(int alvo, long inicio, int ticks) {
            FinalizacoesS2C m = new FinalizacoesS2C(FOLEGO);
            m.alvo = alvo; m.inicio = inicio; m.ticks = ticks; return m;
        }
        public static FinalizacoesS2C levantou(int alvo) {
            FinalizacoesS2C m = new FinalizacoesS2C(LEVANTOU); m.alvo = alvo; return m;
        }
        public static FinalizacoesS2C inicio(String roteiro, int quem, int alvo, long inicio,
                                          Vec3 T, Vec3 F, Vec3 A0, Vec3[] pontos, byte marcas) {
            FinalizacoesS2C m = new FinalizacoesS2C(INICIO);
            m.roteiro = roteiro;
            m.quem = quem; m.alvo = alvo; m.inicio = inicio;
            m.T = T; m.F = F; m.A0 = A0; m.pontos = pontos;
            m.marcas = marcas; return m;
        }
        public static FinalizacoesS2C fim(int quem) { FinalizacoesS2C m = new FinalizacoesS2C(FIM); m.quem = quem; return m; }
        public static FinalizacoesS2C estado(boolean ativo, long liberadas, List<String> motivos) {
            FinalizacoesS2C m = new FinalizacoesS2C(ESTADO_MENU);
            m.ativo = ativo; m.liberadas = liberadas; m.motivos = motivos; return m;
        }

        public static void encode(FinalizacoesS2C m, FriendlyByteBuf b) {
            b.writeByte(m.evento);
            switch (m.evento) {
                // For every event, the field order here must match the same case in decode byte
                // for byte.
                case OFERTA -> { b.m_130130_(m.alvo); b.m_130130_(Math.max(0, Math.min(1200, m.ticks))); b.writeByte(m.marcas); }
                case FOLEGO -> { b.m_130130_(m.alvo); b.writeLong(m.inicio); b.m_130130_(Math.max(0, Math.min(1200, m.ticks))); }
                case LEVANTOU -> b.m_130130_(m.alvo);
                case INICIO -> {
                    b.m_130072_(m.roteiro, MAX_ID);
                    b.m_130130_(m.quem); b.m_130130_(m.alvo); b.writeLong(m.inicio);
                    vec(b, m.T);
                    b.writeFloat((float) m.F.f_82479_); b.writeFloat((float) m.F.f_82481_);
                    vec(b, m.A0);
                    // The count and the loop use the same min, so the count always matches the
                    // vectors written. With 40 points, only the first 32 are sent.
                    b.m_130130_(Math.min(32, m.pontos.length));
                    for (int i = 0; i < Math.min(32, m.pontos.length); i++) vec(b, m.pontos[i]);
                    b.writeByte(m.marcas);
                }
                case FIM -> b.m_130130_(m.quem);
                case ESTADO_MENU -> {
                    b.writeBoolean(m.ativo);
                    b.writeLong(m.liberadas);
                    // At most 64 reasons go out, each limited to 160 on both sides.
                    b.m_130130_(Math.min(64, m.motivos.size()));
                    for (int i = 0; i < Math.min(64, m.motivos.size()); i++) b.m_130072_(m.motivos.get(i), 160);
                }
                // An unknown event writes only its byte, and decode throws on it.
                default -> {}
            }
        }

        public static FinalizacoesS2C decode(FriendlyByteBuf b) {
            // The event byte comes first and selects the layout of the rest of the payload.
            FinalizacoesS2C m = new FinalizacoesS2C(b.readByte());
            switch (m.evento) {
                case OFERTA -> { m.alvo = b.m_130242_(); m.ticks = Math.max(0, Math.min(1200, b.m_130242_())); m.marcas = b.readByte(); }
                case FOLEGO -> { m.alvo = b.m_130242_(); m.inicio = b.readLong(); m.ticks = Math.max(0, Math.min(1200, b.m_130242_())); }
                case LEVANTOU -> m.alvo = b.m_130242_();
                case INICIO -> {
                    // 32 is the same value as MAX_ID, the limit used by encode.
                    m.roteiro = b.m_130136_(32);
                    m.quem = b.m_130242_(); m.alvo = b.m_130242_(); m.inicio = b.readLong();
                    m.T = vec(b); m.F = new Vec3(b.readFloat(), 0, b.readFloat()); m.A0 = vec(b);
                    // The count from the wire is capped before the array is allocated.
                    int n = Math.min(32, b.m_130242_());
                    m.pontos = new Vec3[n];
                    for (int i = 0; i < n; i++) m.pontos[i] = vec(b);
                    m.marcas = b.readByte();
                }
                case FIM -> m.quem = b.m_130242_();
                case ESTADO_MENU -> {
                    m.ativo = b.readBoolean();
                    m.liberadas = b.readLong();
                    int n = Math.min(64, b.m_130242_());
                    m.motivos = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) m.motivos.add(b.m_130136_(160));
                }
                default -> throw new IllegalArgumentException("finisher: invalid event");
            }
            return m;
        }

        /**
         * A vector is three doubles, X, Y, Z, which is 24 bytes. Both overloads must keep this
         * order.
         */
        private static void vec(FriendlyByteBuf b, Vec3 v) { b.writeDouble(v.f_82479_); b.writeDouble(v.f_82480_); b.writeDouble(v.f_82481_); }
        private static Vec3 vec(FriendlyByteBuf b) { return new Vec3(b.readDouble(), b.readDouble(), b.readDouble()); }

        public static void handle(FinalizacoesS2C m, CustomPayloadEvent.Context c) {
            // DistExecutor runs the call only on the client dist, so FinalizacoesClient is not
            // touched on a dedicated server.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> FinalizacoesClient.receber(m)));
            c.setPacketHandled(true);
        }
    }
}
