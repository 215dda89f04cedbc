/*
 * Server-to-client camera scene message. The static factories fill a fixed set of immutable fields
 * for each mode; encode and decode serialize them in one fixed order, and handle passes the
 * decoded message to ClientCena.aceitar on the client's main thread. Several factories reuse
 * generic fields for mode-specific values, so lateral and velocidade mean different things
 * depending on modo. The de/para/viagem block only matters for TRAVELLING, and decode accepts a
 * payload that stops before it.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class CenaS2C {

    /**
     * Values of modo, written as the first byte on the wire; fim() sends FIM with every other
     * field zeroed.
     */
    public static final byte FIM = 0;
    public static final byte DOIS_ALVOS = 1;
    public static final byte ORBITA = 2;
    public static final byte JOGADOR = 3;
    public static final byte CLOSE = 4;
    public static final byte TRAVELLING = 5;

    /**
     * Meanings differ by mode: close and jogador store distancia in lateral and lados in
     * velocidade, while orbita stores raio in lateral and velAngular in velocidade.
     */
    public final byte modo;
    public final double alvoX, alvoY, alvoZ;
    public final float lateral;
    public final float altura;
    public final int duracao;
    public final float velocidade;

    /**
     * Start point, end point and viagem for TRAVELLING; every other factory leaves them at zero,
     * and of the factories only comCorte sets corte to true.
     */
    public final double deX, deY, deZ;
    public final double paraX, paraY, paraZ;
    public final int viagem;
    public final boolean corte;

    /**
     * Shortest form: velocidade defaults to 0, the travelling block to zeros and corte to false.
     */
    public CenaS2C(byte modo, double alvoX, double alvoY, double alvoZ,
                   float lateral, float altura, int duracao) {
        this(modo, alvoX, alvoY, alvoZ, lateral, altura, duracao, 0F);
    }

    public CenaS2C(byte modo, double alvoX, double alvoY, double alvoZ,
                   float lateral, float altura, int duracao, float velocidade) {
        this(modo, alvoX, alvoY, alvoZ, lateral, altura, duracao, velocidade,
                0, 0, 0, 0, 0, 0, 0, false);
    }

    public CenaS2C(byte modo, double alvoX, double alvoY, double alvoZ,
                    float lateral, float altura, int duracao, float velocidade,
                    double deX, double deY, double deZ,
                    double paraX, double paraY, double paraZ,
                    int viagem, boolean corte) {
        this.modo = modo;
        this.alvoX = alvoX;
        this.alvoY = alvoY;
        this.alvoZ = alvoZ;
        this.lateral = lateral;
        this.altura = altura;
        this.duracao = duracao;
        this.velocidade = velocidade;
        this.deX = deX;
        this.deY = deY;
        this.deZ = deZ;
        this.paraX = paraX;
        this.paraY = paraY;
        this.paraZ = paraZ;
        this.viagem = viagem;
        this.corte = corte;
    }

    /**
     * Returns a copy that keeps every field but sets corte to true; the receiver is unchanged
     * because all fields are final.
     */
    public CenaS2C comCorte() {
        return new CenaS2C(modo, alvoX, alvoY, alvoZ, lateral, altura, duracao, velocidade,
                deX, deY, deZ, paraX, paraY, paraZ, viagem, true);
    }

    /**
     * Arguments come in start, end, target order, unlike the constructor, which takes the target
     * first; lateral, altura and velocidade stay 0.
     */
    public static CenaS2C travelling(double deX, double deY, double deZ,
                                     double paraX, double paraY, double paraZ,
                                     double alvoX, double alvoY, double alvoZ,
                                     int viagem, int duracao) {
        return new CenaS2C(TRAVELLING, alvoX, alvoY, alvoZ, 0F, 0F, duracao, 0F,
                deX, deY, deZ, paraX, paraY, paraZ, viagem, false);
    }

    public static CenaS2C fim() {
        return new CenaS2C(FIM, 0, 0, 0, 0, 0, 0);
    }

    public static CenaS2C doisAlvos(double ax, double ay, double az, float lateral, float altura, int duracao) {
        return new CenaS2C(DOIS_ALVOS, ax, ay, az, lateral, altura, duracao);
    }

    public static CenaS2C close(double alvoX, double alvoY, double alvoZ, float distancia, float altura, float lados, int duracao) {
        return new CenaS2C(CLOSE, alvoX, alvoY, alvoZ, distancia, altura, duracao, lados);
    }

    public static CenaS2C jogador(float distancia, float altura, float lados, int duracao) {
        return new CenaS2C(JOGADOR, 0, 0, 0, distancia, altura, duracao, lados);
    }

    public static CenaS2C orbita(double cx, double cy, double cz, float raio, float altura, float velAngular, int duracao) {
        return new CenaS2C(ORBITA, cx, cy, cz, raio, altura, duracao, velAngular);
    }

    public static void encode(CenaS2C m, FriendlyByteBuf b) {
        b.writeByte(m.modo);
        b.writeDouble(m.alvoX);
        b.writeDouble(m.alvoY);
        b.writeDouble(m.alvoZ);
        b.writeFloat(m.lateral);
        b.writeFloat(m.altura);
        // A negative duration is clamped before writing, so -20 is sent as 0; viagem below is
        // treated the same way.
        b.m_130130_(Math.max(0, m.duracao));
        b.writeFloat(m.velocidade);
        b.writeDouble(m.deX);
        b.writeDouble(m.deY);
        b.writeDouble(m.deZ);
        b.writeDouble(m.paraX);
        b.writeDouble(m.paraY);
        b.writeDouble(m.paraZ);
        b.m_130130_(Math.max(0, m.viagem));
        b.writeBoolean(m.corte);
    }

    /**
     * Reads the fields in exactly the order encode writes them; changing one side alone misaligns
     * every later field.
     */
    public static CenaS2C decode(FriendlyByteBuf b) {
        byte modo = b.readByte();
        double ax = b.readDouble(), ay = b.readDouble(), az = b.readDouble();
        float lateral = b.readFloat();
        float altura = b.readFloat();
        int duracao = b.m_130242_();
        float velocidade = b.readFloat();
        double deX = 0, deY = 0, deZ = 0, paraX = 0, paraY = 0, paraZ = 0;
        int viagem = 0;
        boolean corte = false;
        // If the buffer ends after velocidade, the travelling block keeps its defaults (zeros,
        // corte false) rather than reading past the end.
        if (b.isReadable()) {
            deX = b.readDouble();
            deY = b.readDouble();
            deZ = b.readDouble();
            paraX = b.readDouble();
            paraY = b.readDouble();
            paraZ = b.readDouble();
            viagem = b.m_130242_();
            corte = b.readBoolean();
        }
        return new CenaS2C(modo, ax, ay, az, lateral, altura, duracao, velocidade,
                deX, deY, deZ, paraX, paraY, paraZ, viagem, corte);
    }

    /**
     * The work is queued for the main thread and calls ClientCena.aceitar only on the client dist;
     * the packet is marked handled at once, before that work runs.
     */
    public static void handle(CenaS2C m, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCena.aceitar(m))
        );
        ctx.setPacketHandled(true);
    }
}
