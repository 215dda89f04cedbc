/*
 * Server-to-client cinematic effect message. One tipo byte selects the effect and the other fields
 * carry its parameters, so each factory fills only what its effect uses. encode and decode share
 * one field order and the same 512 limit on both strings, and handle forwards the message to
 * ClientCinema.aceitar on the client's main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class CinemaS2C {

    public static final byte LETTERBOX = 0;
    public static final byte NARRACAO = 1;
    public static final byte CARTAO = 2;
    public static final byte FADE = 3;
    public static final byte TREMOR = 4;
    public static final byte TRILHA = 5;
    public static final byte LIMPAR = 6;

    public static final int MAX_TEXTO = 512;

    public final byte tipo;
    public final String texto;
    public final String texto2;
    /**
     * valor is the tick count for narracao, cartao, fade and tremor, and the letterbox flag (1
     * enters, 0 leaves); forca is set only by tremor.
     */
    public final int valor;
    public final float forca;

    public CinemaS2C(byte tipo, String texto, String texto2, int valor, float forca) {
        this.tipo = tipo;
        // A null text becomes an empty string, so encode always has a string to write.
        this.texto = texto == null ? "" : texto;
        this.texto2 = texto2 == null ? "" : texto2;
        this.valor = valor;
        this.forca = forca;
    }

    public static CinemaS2C letterbox(boolean entra) {
        return new CinemaS2C(LETTERBOX, "", "", entra ? 1 : 0, 0F);
    }

    public static CinemaS2C narracao(String texto, int ticks) {
        return new CinemaS2C(NARRACAO, texto, "", ticks, 0F);
    }

    public static CinemaS2C cartao(String titulo, String subtitulo, int ticks) {
        return new CinemaS2C(CARTAO, titulo, subtitulo, ticks, 0F);
    }

    public static CinemaS2C fade(int ticks) {
        return new CinemaS2C(FADE, "", "", ticks, 0F);
    }

    public static CinemaS2C tremor(int ticks, float forca) {
        return new CinemaS2C(TREMOR, "", "", ticks, forca);
    }

    public static CinemaS2C trilha(String som) {
        return new CinemaS2C(TRILHA, som, "", 0, 0F);
    }

    public static CinemaS2C limpar() {
        return new CinemaS2C(LIMPAR, "", "", 0, 0F);
    }

    public static void encode(CinemaS2C m, FriendlyByteBuf b) {
        b.writeByte(m.tipo);
        b.m_130072_(m.texto, MAX_TEXTO);
        b.m_130072_(m.texto2, MAX_TEXTO);
        // A negative valor is sent as 0, so a tick count of -5 arrives as 0.
        b.m_130130_(Math.max(0, m.valor));
        b.writeFloat(m.forca);
    }

    public static CinemaS2C decode(FriendlyByteBuf b) {
        return new CinemaS2C(b.readByte(), b.m_130136_(MAX_TEXTO), b.m_130136_(MAX_TEXTO), b.m_130242_(), b.readFloat());
    }

    public static void handle(CinemaS2C m, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCinema.aceitar(m))
        );
        ctx.setPacketHandled(true);
    }
}
