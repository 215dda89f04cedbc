package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.reacoes.ReacoesClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Servidor -> cliente: evento de reacao de uma entidade atingida. Os eventos
 * {@link #PAREDE}, {@link #CHAO}, {@link #SUMIU} e {@link #APARECEU} levam
 * junto um ponto e uma normal.
 */
public final class ReacaoS2C {

    /**
     * Written first by encode. Decode rejects any version below this one.
     */
    static final byte VERSAO = 1;

    /**
     * Event codes travel as one byte. Decode accepts only LEVE through APARECEU, so a new event
     * must fall inside that range or the check must be widened with it.
     */
    public static final byte LEVE = 1;
    public static final byte MEDIO = 2;
    public static final byte LANCADO = 3;
    public static final byte PAREDE = 4;
    public static final byte CHAO = 5;
    public static final byte LEVANTA = 6;
    public static final byte RECUPERA = 7;
    public static final byte FIM = 8;
    public static final byte SUMIU = 9;
    public static final byte APARECEU = 10;

    /** Poses de queda (campo {@code tipo}). */
    public static final byte ROSTO = 0;
    /**
     * Fall poses and directions reuse the same small values, so tipo has to be read according to
     * evento.
     */
    public static final byte BARRIGA = 1;
    public static final byte QUEIXO = 2;
    public static final byte COSTAS = 3;
    public static final byte FLANCO_ESQ = 4;
    public static final byte FLANCO_DIR = 5;
    public static final byte CIMA = 6;

    /** Direcoes (campo {@code tipo}). */
    public static final byte PRA_TRAS = 0;
    public static final byte PRA_CIMA = 1, PRA_BAIXO = 2;

    /* Flags do campo {@code marcas}. */
    public static final int F_CRATERA    = 1;
    /**
     * Only the low 8 bits of marcas survive the trip, so every flag must stay below 256.
     */
    public static final int F_DE_BRUCOS  = 2;
    public static final int F_EM_PE      = 4;
    public static final int F_TREMOR     = 8;
    public static final int F_AGARRAO    = 16;

    /** Id da entidade que reage. */
    public final int entidade;
    public final byte evento;
    public final int atacante;
    public final byte tipo;
    /** Vai no fio como um unico byte sem sinal. */
    public final int marcas;
    /** Ponto do evento no mundo (so nos eventos com ponto). */
    public final float x, y, z;
    /** Normal do evento (so nos eventos com ponto). */
    public final float nx, ny, nz;

    public ReacaoS2C(byte evento, int entidade, int atacante, byte tipo, int marcas,
                     float x, float y, float z, float nx, float ny, float nz) {
        this.evento = evento;
        this.entidade = entidade;
        this.atacante = atacante;
        this.tipo = tipo;
        this.marcas = marcas;
        this.x = x;
        this.y = y;
        this.z = z;
        this.nx = nx;
        this.ny = ny;
        this.nz = nz;
    }

    /** Reacao sem ponto nem normal. */
    public static ReacaoS2C simples(byte evento, int entidade, int atacante, byte tipo, int marcas) {
        // If evento is one of the point events, these zeros are sent as the point and normal.
        return new ReacaoS2C(evento, entidade, atacante, tipo, marcas, 0, 0, 0, 0, 0, 0);
    }

    public static void encode(ReacaoS2C msg, FriendlyByteBuf buf) {
        buf.writeByte(VERSAO);
        buf.writeByte(msg.evento);
        buf.m_130130_(msg.entidade);
        buf.m_130130_(msg.atacante + 1); // -1 vira 0 no fio
        buf.writeByte(msg.tipo);
        buf.writeByte(msg.marcas);
        boolean ponto = temPonto(msg.evento);
        if (ponto) {
            buf.writeFloat(msg.x).writeFloat(msg.y).writeFloat(msg.z);
            buf.writeFloat(msg.nx).writeFloat(msg.ny).writeFloat(msg.nz);
        }
    }

    public static ReacaoS2C decode(FriendlyByteBuf buf) {
        byte versao = buf.readByte();
        if (versao < VERSAO) throw new IllegalArgumentException("Reaction: invalid version");
        /* Evento fora da lista = rejeita o pacote inteiro. */
        byte evento = buf.readByte();
        if (evento < LEVE || evento > APARECEU)
            throw new IllegalArgumentException("Reaction: invalid event");
        int entidade = buf.m_130242_();
        // Undoes the +1 from encode: 0 on the wire becomes -1, and 5 becomes 4.
        int atacante = buf.m_130242_() - 1;
        byte tipo = buf.readByte();
        // Read unsigned, so a byte holding 144 comes back as 144, not -112.
        int marcas = buf.readUnsignedByte();
        float x = 0, y = 0, z = 0, nx = 0, ny = 0, nz = 0;
        // This is the same test encode uses. The point block exists on the wire only for these
        // events, so both sides must agree or every later field is misread.
        if (temPonto(evento)) {
            x = buf.readFloat(); y = buf.readFloat(); z = buf.readFloat();
            nx = buf.readFloat(); ny = buf.readFloat(); nz = buf.readFloat();
        }
        return new ReacaoS2C(evento, entidade, atacante, tipo, marcas, x, y, z, nx, ny, nz);
    }

    /**
     * Encode and decode both depend on this list. Adding an event here changes the packet layout
     * for that event.
     */
    private static boolean temPonto(byte evento) {
        return evento == PAREDE || evento == CHAO || evento == SUMIU || evento == APARECEU;
    }

    public static void handle(ReacaoS2C msg, CustomPayloadEvent.Context ctx) {
        // Runs on the main thread. DistExecutor keeps the client class from being touched outside
        // the client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ReacoesClient.receber(msg)));
        ctx.setPacketHandled(true);
    }
}
