package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.racas.UltraInstintoClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Cena do Ultra Instinto enviada aos clientes.
 *
 * @param entidade ID de entidade do personagem
 * @param animacao índice da animação, reduzido a {@code 0..ANIMACOES-1} no decode
 * @param nota     índice da nota, reduzido a {@code 0..NOTAS-1} no decode
 * @param volume   limitado a {@code 0..100} no decode
 */
public record UltraInstintoS2C(int entidade, byte animacao, byte nota, byte volume) {

    public static final int ANIMACOES = 4;
    public static final int NOTAS = 12;

    /**
     * Values are written raw; the range limits apply only on the receiving side in decode.
     */
    public static void encode(UltraInstintoS2C m, FriendlyByteBuf b) {
        b.m_130130_(m.entidade);
        b.writeByte(m.animacao);
        b.writeByte(m.nota);
        b.writeByte(m.volume);
    }

    public static UltraInstintoS2C decode(FriendlyByteBuf b) {
        int entidade = b.m_130242_();
        byte animacao = b.readByte();
        byte nota = b.readByte();
        byte volume = b.readByte();
        // floorMod keeps negative bytes in range: animacao -1 gives 3 and nota 13 gives 1. Volume
        // is clamped, so -5 gives 0 and 120 gives 100.
        return new UltraInstintoS2C(entidade,
            (byte) Math.floorMod(animacao, ANIMACOES),
            (byte) Math.floorMod(nota, NOTAS),
            (byte) Math.max(0, Math.min(100, volume)));
    }

    public static void handle(UltraInstintoS2C m, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> UltraInstintoClient.receber(m)));
        ctx.setPacketHandled(true);
    }
}
