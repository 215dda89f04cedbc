/*
 * Describes one chefe-fight effect sent from server to client: a tipo byte, an origin point, a
 * destination point, titulo and sub text and an int cor. The constructor turns null strings into
 * empty ones. encode and decode walk the fields in one fixed order, and handle gives the result to
 * ClientInvasao.fx on the client's main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.invasao.ClientInvasao;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Efectos de la pelea del chefe, con posiciones de origen y destino. */
public class InvasaoFxS2C {

    /**
     * Values for tipo; the byte is written and read as-is.
     */
    public static final byte GOLPE = 0;
    public static final byte FAIXA = 1;
    public static final byte ESTOURO = 2;
    public static final byte VITORIA = 3;

    public final byte tipo;
    public final double ax, ay, az;                     // origen
    public final double bx, by, bz;                     // destino
    public final String titulo, sub;
    public final int cor;

    public InvasaoFxS2C(byte tipo, double ax, double ay, double az,
                        double bx, double by, double bz, String titulo, String sub, int cor) {
        this.tipo = tipo;
        this.ax = ax; this.ay = ay; this.az = az;
        this.bx = bx; this.by = by; this.bz = bz;
        this.titulo = titulo == null ? "" : titulo;
        this.sub = sub == null ? "" : sub;
        this.cor = cor;
    }

    /** Efecto FAIXA con texto, sin posiciones. */
    public static InvasaoFxS2C faixa(String titulo, String sub, int cor) {
        return new InvasaoFxS2C(FAIXA, 0, 0, 0, 0, 0, 0, titulo, sub, cor);
    }

    public static void encode(InvasaoFxS2C m, FriendlyByteBuf b) {
        b.writeByte(m.tipo);
        // Coordinates are narrowed to float on the wire, so a decoded position keeps only float
        // precision; for example, 1000000.1 comes back as 1000000.125.
        b.writeFloat((float) m.ax); b.writeFloat((float) m.ay); b.writeFloat((float) m.az);
        b.writeFloat((float) m.bx); b.writeFloat((float) m.by); b.writeFloat((float) m.bz);
        // cabe trims titulo to 64 chars and sub to 128 before writing, which matches the limits
        // that decode passes to m_130136_.
        b.m_130072_(InvasaoHudS2C.cabe(m.titulo, 64), 64);
        b.m_130072_(InvasaoHudS2C.cabe(m.sub, 128), 128);
        b.writeInt(m.cor);
    }

    public static InvasaoFxS2C decode(FriendlyByteBuf b) {
        return new InvasaoFxS2C(b.readByte(),
                b.readFloat(), b.readFloat(), b.readFloat(),
                b.readFloat(), b.readFloat(), b.readFloat(),
                b.m_130136_(64), b.m_130136_(128), b.readInt());
    }

    public static void handle(InvasaoFxS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientInvasao.fx(msg)));
        ctx.setPacketHandled(true);
    }
}
