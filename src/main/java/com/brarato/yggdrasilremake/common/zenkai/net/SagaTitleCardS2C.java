/*
 * Sends a saga id, its display name and a sound flag to the client, where SagaTitleCardHud.mostrar
 * shows the title. encode trims the id to 64 and the name to 256 UTF-8 bytes with corta, the same
 * limits decode reads with, and the constructor turns null strings into "".
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.hud.SagaTitleCardHud;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Servidor -> cliente: exibe o titulo de uma Saga.
 */
public final class SagaTitleCardS2C {

    public final String sagaId;
    public final String nome;
    public final boolean som;

    public SagaTitleCardS2C(String sagaId, String nome, boolean som) {
        this.sagaId = sagaId == null ? "" : sagaId;
        this.nome = nome == null ? "" : nome;
        this.som = som;
    }

    public static void encode(SagaTitleCardS2C msg, FriendlyByteBuf buf) {
        buf.m_130072_(corta(msg.sagaId, 64), 64);
        buf.m_130072_(corta(msg.nome, 256), 256);
        buf.writeBoolean(msg.som);
    }

    public static SagaTitleCardS2C decode(FriendlyByteBuf buf) {
        return new SagaTitleCardS2C(buf.m_130136_(64), buf.m_130136_(256), buf.readBoolean());
    }

    public static void handle(SagaTitleCardS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SagaTitleCardHud
                        .mostrar(msg.sagaId, msg.nome, msg.som)));
        ctx.setPacketHandled(true);
    }

    /** Corte pelo TAMANHO EM BYTES do utf-8: 'ç' e 'á' ocupam dois. */
    private static String corta(String s, int limite) {
        if (s == null) return "";
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length <= limite) return s;
        // A capacity of s.length() is enough because a byte prefix never decodes to more chars
        // than the whole string.
        CharBuffer cb = CharBuffer.allocate(s.length());
        CharsetDecoder dec = StandardCharsets.UTF_8.newDecoder();
        // The decoder stops at a character cut in half and keeps only whole ones: "ação" is 6
        // bytes, so a limit of 3 yields "aç" and a limit of 2 yields "a".
        dec.decode(ByteBuffer.wrap(b, 0, limite), cb, true);
        cb.flip();
        return cb.toString();
    }
}
