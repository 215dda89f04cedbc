package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.danoflutuante.DanoFlutuanteClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Números de dano flutuantes: o servidor envia uma LISTA de acertos e o cliente desenha um
 * balão por acerto.
 */
public final class DanoFlutuanteS2C {

    /** Versão do formato; o decode recusa versão menor que 1. */
    static final byte VERSAO = 2;
    /** Máximo de acertos por pacote. */
    public static final int MAX_ACERTOS = 32;

    /** Tipos de acerto. */
    public static final byte GOLPE = 0, KI = 1;

    public final List<Acerto> acertos;

    /** Um acerto: {@code valor} é o dano mostrado; {@code fracao} viaja num byte (0..255).
     *  Ctor compacto canonicaliza {@code tipo} (desconhecido→GOLPE) e {@code fracao}
     *  (não-finito→0, senão clamp [0,1]). */
    public record Acerto(int entidade, float valor, byte tipo, boolean abate, float fracao, boolean porcento) {
        public Acerto {
            tipo = tipo == KI ? KI : GOLPE;
            fracao = Float.isFinite(fracao) ? Math.max(0f, Math.min(1f, fracao)) : 0f;
        }
    }

    private static final int BIT_ABATE = 0x80;
    private static final int BIT_PORCENTO = 0x40;

    public DanoFlutuanteS2C(List<Acerto> acertos) {
        // Keeps only the first MAX_ACERTOS hits; for example, 40 hits become the first 32. The
        // copy is unmodifiable.
        this.acertos = List.copyOf(acertos.size() > MAX_ACERTOS
                ? acertos.subList(0, MAX_ACERTOS) : acertos);
    }

    public static void encode(DanoFlutuanteS2C m, FriendlyByteBuf b) {
        b.writeByte(VERSAO);
        b.m_130130_(m.acertos.size());
        for (Acerto a : m.acertos) {
            b.m_130130_(a.entidade());
            b.writeFloat(a.valor());
            // The low 6 bits hold tipo, 0x80 marks a kill and 0x40 a percent value, so tipo values
            // must stay below 0x40.
            b.writeByte(a.tipo() | (a.abate() ? BIT_ABATE : 0) | (a.porcento() ? BIT_PORCENTO : 0));
            // For example, fracao 0.5 becomes round(127.5) = 128, which reads back as about 0.502.
            b.writeByte(Math.round(a.fracao() * 255f)); // 0..255
        }
    }

    public static DanoFlutuanteS2C decode(FriendlyByteBuf b) {
        byte versao = b.readByte();
        // Any version from 1 up is accepted, and the value does not change how the rest is read.
        if (versao < 1) throw new IllegalArgumentException("Floating damage: invalid version");
        int n = b.m_130242_();
        // Counts above MAX_ACERTOS are rejected before the list is allocated.
        if (n < 0 || n > MAX_ACERTOS) throw new IllegalArgumentException("Floating damage: too many hits");
        List<Acerto> lista = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int entidade = b.m_130242_();
            float valor = b.readFloat();
            // Read unsigned so the 0x80 kill bit does not make the value negative.
            int bits = b.readUnsignedByte();
            float fracao = b.readUnsignedByte() / 255f;
            // The skip comes after all four reads, so the buffer stays aligned for the next hit. A
            // packet can therefore decode to fewer hits than n.
            if (!Float.isFinite(valor) || valor <= 0f) continue; // valor inválido: acerto descartado
            lista.add(new Acerto(entidade, valor, (byte) (bits & 0x3F),
                    (bits & BIT_ABATE) != 0, fracao, (bits & BIT_PORCENTO) != 0));
        }
        return new DanoFlutuanteS2C(lista);
    }

    public static void handle(DanoFlutuanteS2C m, CustomPayloadEvent.Context c) {
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DanoFlutuanteClient.receber(m)));
        c.setPacketHandled(true);
    }
}
