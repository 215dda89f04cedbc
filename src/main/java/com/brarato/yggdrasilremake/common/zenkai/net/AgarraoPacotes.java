package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.reacoes.AgarraoClient;
import com.brarato.yggdrasilremake.server.zenkai.reacoes.ReacoesServidor;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

/**
 * Pacotes do agarrão e a matemática compartilhada entre servidor e cliente para posicionar o preso.
 */
public final class AgarraoPacotes {

    private AgarraoPacotes() {}

    /** C2S — ações pedidas pelo cliente. */
    public static final byte PEGAR = 1, TOQUE = 2, FISGAR = 3;
    /** S2C — eventos do agarrão. */
    public static final byte PEGOU = 1, SOCO = 2, GIRO = 3, ARREMESSOU = 4, LANCOU_CIMA = 5, CRAVOU = 6, JOGOU = 7, ESCAPOU = 8,
            SOLTOU = 9, PROGRESSO = 10;
    /** Soco forte de finalização. */
    public static final byte MARTELO = 11;
    /** Bits das {@code marcas} do S2C: 1 = gigante; 2 = chefe; 4 = NPC; 8 = fisgada. */
    public static final int M_GIGANTE = 1, M_CHEFE = 2, M_NPC = 4, M_FISGADA = 8;

    /** C2S — pedido do cliente para pegar, tocar ou fisgar o alvo. */
    public record AgarraoC2S(byte acao, int alvo) {
        public static void encode(AgarraoC2S msg, FriendlyByteBuf buf) {
            buf.writeByte(msg.acao);
            buf.m_130130_(msg.alvo);
        }

        public static AgarraoC2S decode(FriendlyByteBuf buf) {
            byte acao = buf.readByte();
            // Unknown actions fail while decoding, so handle only ever sees PEGAR, TOQUE or
            // FISGAR.
            if (acao != PEGAR && acao != TOQUE && acao != FISGAR) {
                throw new IllegalArgumentException("grab: invalid action");
            }
            return new AgarraoC2S(acao, buf.m_130242_());
        }

        public static void handle(AgarraoC2S msg, CustomPayloadEvent.Context ctx) {
            // Toques têm limite de rajada; as demais ações usam o limite comum de ação.
            boolean passa = ctx.getSender() != null && (msg.acao == TOQUE
                    ? PacketRate.rajada(ctx.getSender(), "AgarraoToqueC2S", 4, 60L)
                    : PacketRate.acao(ctx.getSender(), "AgarraoPegarC2S"));
            // A refused packet is still marked handled, but its work is never queued.
            if (!passa) {
                ctx.setPacketHandled(true);
                return;
            }
            ctx.enqueueWork(() -> {
                // The sender is checked again inside the queued work. The action runs only when
                // the dragonminez mod is loaded.
                if (ctx.getSender() != null && ModList.get().isLoaded("dragonminez")) {
                    ReacoesServidor.agarrao(ctx.getSender(), msg.acao, msg.alvo);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * A arma da fisgada vai nos bits 4–6 das marcas.
     * Ordem dos nomes = ordem dos bits; 0 = sem arma informada.
     */
    public static final List<String> ARMAS = List.of(
            "blade", "scythe", "clawlance", "spirit_sword", "twin_blade", "claws");

    public static final double FISGADA_ALCANCE = 6.0;

    /**
     * A null or unknown weapon gives 0, meaning no weapon. Example: "scythe" is index 1, so (1 +
     * 1) << 4 = 32.
     */
    public static int marcaDaArma(String tipo) {
        int i = tipo == null ? -1 : ARMAS.indexOf(tipo);
        return i < 0 ? 0 : (i + 1) << 4;
    }

    public static String arma(int marcas) {
        // This reads only three bits. A value of 0, or one past the end of ARMAS (7), returns
        // null. Example: 32 gives 2, which is index 1, "scythe".
        int i = ((marcas >> 4) & 7) - 1;
        return i < 0 || i >= ARMAS.size() ? null : ARMAS.get(i);
    }

    /** Armas cuja fisgada puxa o alvo até o agarrador. */
    public static boolean puxa(String tipo) {
        // Every other weapon, including null, does not pull.
        return "clawlance".equals(tipo) || "scythe".equals(tipo);
    }

    // ── Puxada: uma só curva usada pelo servidor e pelo cliente ──

    /** Folga, em ticks, antes de começar a puxar. */
    public static final int FISGA_VOO_TICKS = 2;

    /** Duração da puxada, em ticks. */
    public static final int PUXAR_TICKS = 6;

    /** Progresso da puxada, de 0 a 1, contado depois da folga. */
    public static float puxada(float ticks) {
        // Server and client share this curve so both place the target the same way. Example: at 5
        // ticks, (5 - 2) / 6 = 0.5. Below 2 ticks it stays 0, and from 8 ticks on it is 1.
        return Math.max(0f, Math.min(1f, (ticks - FISGA_VOO_TICKS) / (float) PUXAR_TICKS));
    }

    /** Onde o preso está no instante {@code k}: sai de {@code de}, faz um arco e chega em {@code ate}. */
    public static Vec3 puxando(Vec3 de, Vec3 ate, float k) {
        // The horizontal move is eased by k², so at k = 0.5 only a quarter of the distance is
        // covered. The arc adds up to 0.5 in Y at k = 0.5 and is zero at k = 0.
        double e = k * k;  // começa devagar e acelera
        return new Vec3(
                de.f_82479_ + (ate.f_82479_ - de.f_82479_) * e,
                de.f_82480_ + (ate.f_82480_ - de.f_82480_) * e + 0.5 * Math.sin(Math.PI * k),  // a curva: alto no meio do voo
                de.f_82481_ + (ate.f_82481_ - de.f_82481_) * e);
    }

    /**
     * S2C — evento do agarrão com agarrador, vítima, marcas, ticks (0–1200), socos e progresso (0–100).
     */
    public record AgarraoS2C(byte evento, int agarrador, int vitima, byte marcas,
            int ticks, byte socos, byte progresso) {
        public static void encode(AgarraoS2C msg, FriendlyByteBuf buf) {
            buf.writeByte(msg.evento);
            buf.m_130130_(msg.agarrador);
            buf.m_130130_(msg.vitima);
            buf.writeByte(msg.marcas);
            // Ticks are clamped to 0–1200 on both encode and decode, so a bad value cannot leave
            // that range.
            buf.m_130130_(Math.max(0, Math.min(1200, msg.ticks)));
            buf.writeByte(msg.socos);
            // Progress is clamped on both sides too. A negative byte becomes 0.
            buf.writeByte(Math.max(0, Math.min(100, msg.progresso)));
        }

        public static AgarraoS2C decode(FriendlyByteBuf buf) {
            return new AgarraoS2C(buf.readByte(), buf.m_130242_(), buf.m_130242_(), buf.readByte(),
                    Math.max(0, Math.min(1200, buf.m_130242_())), buf.readByte(),
                    (byte) Math.max(0, Math.min(100, buf.readByte())));
        }

        public static void handle(AgarraoS2C msg, CustomPayloadEvent.Context ctx) {
            // The client-only call sits behind DistExecutor, so AgarraoClient.receber is only run
            // on the client dist.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT,
                    () -> () -> AgarraoClient.receber(msg)));
            ctx.setPacketHandled(true);
        }
    }

    // ────────────────────────────────────────────────────────────────────────────────────────────────
    // PONTO DA FORMA — onde o preso fica em relação ao agarrador.
    // ────────────────────────────────────────────────────────────────────────────────────────────────

    /**
     * Onde o preso fica, dados a posição e o yaw (em graus) do agarrador, as alturas dos dois, a largura
     * do preso, se o agarrador é gigante e quanto o preso está erguido (0 a 1).
     */
    public static Vec3 ponto(Vec3 pos, float yawGraus,
            float altQuem, float altPreso, float largPreso, boolean gigante, float erguido) {
        double y = Math.toRadians(yawGraus);
        // At yaw 0, forward is (0, 0, 1) and side is (-1, 0, 0).
        double fx = -Math.sin(y), fz = Math.cos(y);     // para onde o agarrador olha
        double dx = -Math.cos(y), dz = -Math.sin(y);    // para o lado do agarrador

        double frente, lado, alto;
        if (gigante) {
            // Offsets scale with the grabber's height. Adding half the target's width keeps the
            // target out of the grabber. Example, not giant: altQuem 1.8 and largPreso 0.6 give
            // frente = 0.522 + 0.3 = 0.822.
            frente = 0.22 * altQuem + 0.5 * largPreso;
            lado = 0.10 * altQuem;
            alto = 0.62 * altQuem - 0.45 * altPreso;
        } else {
            frente = 0.29 * altQuem + 0.5 * largPreso;
            lado = 0.09 * altQuem;
            alto = 0.78 * altQuem - 0.74 * altPreso;
        }
        // erguido is clamped to 0–1. At 1, frente is -0.45·altQuem, alto is 1.15·altQuem and lado
        // is 0.
        float e = Math.max(0f, Math.min(1f, erguido));
        if (e > 0f) {
            // Erguido: leva o preso para cima da cabeça do agarrador.
            frente += (-0.45 * altQuem - frente) * e;
            alto += (1.15 * altQuem - alto) * e;
            lado *= (1f - e);
        }
        return new Vec3(
                pos.f_82479_ + fx * frente + dx * lado,
                pos.f_82480_ + Math.max(0.0, alto),
                pos.f_82481_ + fz * frente + dz * lado);
    }

    /** Agarrador bem maior que o preso. */
    public static boolean gigante(float altQuem, float altPreso) {
        // Example: for a 1.8-tall target, the grabber must be at least 2.88 tall.
        return altQuem >= 1.6f * altPreso;
    }

}
