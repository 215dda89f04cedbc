package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.racas.HakaiClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S2C do Hakai. Dois tipos, um pacote enxuto:
 * <ul>
 *   <li>{@code EXECUCAO} — {@code caster}→{@code alvo} (ids de entidade); {@code planeta} vazio.</li>
 *   <li>{@code PLANETA} — destruição de planeta pelo id em {@code planeta}; caster/alvo = -1.</li>
 * </ul>
 */
public record HakaiS2C(byte tipo, int caster, int alvo, String planeta) {

    /**
     * Values for tipo. The byte is sent as it is, so these numbers are wire values.
     */
    public static final byte EXECUCAO = 1;
    public static final byte PLANETA = 2;

    /** Duração do "some" em ms (59 ticks × 50ms). */
    public static final int MS_SOME = 2950;
    /** Duração do "some" em ticks. */
    public static final int TICKS_SOME = 59;
    /** Duração do FX de planeta em ticks. */
    public static final int TICKS_PLANETA = 140;

    // Paleta do flash (RGB).
    public static final int KI_MIOLO = 0xF6D6FF;
    public static final int KI_BORDA = 0xB32BEA;
    public static final int KI_CONTORNO = 0x22002E;

    /**
     * An execution has no planet, so planeta is the empty string. encode still writes it.
     */
    public static HakaiS2C execucao(int caster, int alvo) {
        return new HakaiS2C(EXECUCAO, caster, alvo, "");
    }

    /**
     * Planet destruction has no entities, so caster and alvo are -1. As varints, these negative
     * values take five bytes each.
     */
    public static HakaiS2C planeta(String planetId) {
        return new HakaiS2C(PLANETA, -1, -1, planetId);
    }

    public static void encode(HakaiS2C m, FriendlyByteBuf b) {
        b.writeByte(m.tipo);
        b.m_130130_(m.caster);
        b.m_130130_(m.alvo);
        // The planet id is capped at 64 characters, the same cap decode reads with.
        b.m_130072_(m.planeta, 64);
    }

    public static HakaiS2C decode(FriendlyByteBuf b) {
        return new HakaiS2C(b.readByte(), b.m_130242_(), b.m_130242_(), b.m_130136_(64));
    }

    public static void handle(HakaiS2C m, CustomPayloadEvent.Context ctx) {
        // A lambda adiada não avalia HakaiClient no server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT, () -> () -> HakaiClient.receber(m)));
        ctx.setPacketHandled(true);
    }
}
