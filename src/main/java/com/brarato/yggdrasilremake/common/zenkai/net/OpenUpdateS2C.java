/*
 * Carries the mod-update dialog: title, title colour, footer, an auto flag, a version string and
 * up to 200 body lines. encode writes the scalar fields first, then a count and the lines, and
 * decode must read them in that same order. handle opens the update dialog on the client's main
 * thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Dialog de atualização do mod (título, corpo, rodapé, versão). */
public class OpenUpdateS2C {

    public final String titulo;
    public final int corTitulo;
    public final String rodape;
    public final List<String> corpo;
    public final boolean auto;
    public final String versao;

    public OpenUpdateS2C(String titulo, int corTitulo, String rodape, List<String> corpo, boolean auto, String versao) {
        this.titulo = titulo;
        this.corTitulo = corTitulo;
        this.rodape = rodape;
        this.corpo = corpo;
        this.auto = auto;
        this.versao = versao;
    }

    public static void encode(OpenUpdateS2C msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.titulo, 64);
        // The colour is written as a fixed four-byte int, so any value, including a negative one,
        // round-trips unchanged.
        buf.writeInt(msg.corTitulo);
        buf.m_130072_(msg.rodape, 256);
        buf.writeBoolean(msg.auto);
        buf.m_130072_(msg.versao, 64);
        // Only the first 200 body lines are sent; a 250-line body arrives as 200.
        int n = Math.min(msg.corpo.size(), 200);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) buf.m_130072_(msg.corpo.get(i), 256);
    }

    public static OpenUpdateS2C decode(FriendlyByteBuf buf) {
        String titulo = buf.m_130136_(64);
        int cor = buf.readInt();
        String rodape = buf.m_130136_(256);
        boolean auto = buf.readBoolean();
        String versao = buf.m_130136_(64);
        int n = buf.m_130242_();
        List<String> corpo = new ArrayList<>(n);
        for (int i = 0; i < n; i++) corpo.add(buf.m_130136_(256));
        // The constructor's argument order differs from the wire order, which puts auto and versao
        // before the body lines.
        return new OpenUpdateS2C(titulo, cor, rodape, corpo, auto, versao);
    }

    public static void handle(OpenUpdateS2C msg, CustomPayloadEvent.Context ctx) {
        // The open is deferred to the main thread and runs only when on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openUpdate(msg)));
        ctx.setPacketHandled(true);
    }
}
