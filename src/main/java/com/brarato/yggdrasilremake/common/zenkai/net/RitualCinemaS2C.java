/*
 * Drives the transformation scene on the client. The server packs a phase, a mode, a world
 * position and yaw, the receiver entity id, an array of donor entity ids, a title and a subtitle.
 * encode writes them in that order, and decode must read them in the same order because the
 * strings come last, after the donor ids whose count is read just before them. handle passes the
 * message to RitualCinema.receber on the client main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.transform.RitualCinema;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** S2C que conduz a cena de transformacao no cliente. */
public class RitualCinemaS2C {

    public final byte fase;
    public final byte modo;
    public final double x, y, z;
    public final float yaw;
    public final int receptor;
    public final int[] doadores;       // -1 = vazio
    public final String titulo;
    public final String subtitulo;

    public RitualCinemaS2C(byte fase, byte modo, double x, double y, double z, float yaw,
                           int receptor, int[] doadores, String titulo, String subtitulo) {
        this.fase = fase;
        this.modo = modo;
        this.x = x; this.y = y; this.z = z;
        this.yaw = yaw;
        this.receptor = receptor;
        this.doadores = doadores;
        // A null title or subtitle becomes an empty string, so encode always has text to write.
        this.titulo = titulo == null ? "" : titulo;
        this.subtitulo = subtitulo == null ? "" : subtitulo;
    }

    /** Cancela a cena em curso. */
    public static RitualCinemaS2C cancelar() {
        // Cancel fills five donor slots with the -1 empty marker and also sets the receiver to -1.
        return new RitualCinemaS2C((byte) 0, (byte) 0, 0, 0, 0, 0, -1, new int[]{-1, -1, -1, -1, -1}, "", "");
    }

    public static void encode(RitualCinemaS2C m, FriendlyByteBuf buf) {
        buf.writeByte(m.fase);
        buf.writeByte(m.modo);
        buf.writeDouble(m.x);
        buf.writeDouble(m.y);
        buf.writeDouble(m.z);
        buf.writeFloat(m.yaw);
        buf.writeInt(m.receptor);
        // The donor count goes as one byte before the ids, which tells decode how many ints to
        // read.
        buf.writeByte(m.doadores.length);
        for (int d : m.doadores) buf.writeInt(d);
        buf.m_130072_(m.titulo, 64);
        buf.m_130072_(m.subtitulo, 256);
    }

    public static RitualCinemaS2C decode(FriendlyByteBuf buf) {
        byte fase = buf.readByte();
        byte modo = buf.readByte();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        float yaw = buf.readFloat();
        int receptor = buf.readInt();
        // The count is capped at 8. For example, a count of 5 reads five donor ids and then the
        // title.
        int n = Math.min(8, buf.readByte());
        int[] d = new int[n];
        for (int i = 0; i < n; i++) d[i] = buf.readInt();
        return new RitualCinemaS2C(fase, modo, x, y, z, yaw, receptor, d,
                buf.m_130136_(64), buf.m_130136_(256));
    }

    public static void handle(RitualCinemaS2C m, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RitualCinema.receber(m)));
        ctx.setPacketHandled(true);
    }
}
