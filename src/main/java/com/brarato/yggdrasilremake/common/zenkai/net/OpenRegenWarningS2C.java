/*
 * Asks the client to show the orb regeneration warning: a title, up to 12 text lines, a button
 * label and a seconds value. encode trims each string with corta to the same byte cap decode reads
 * with (96 for the title, 256 per line, 48 for the button). handle then opens the warning through
 * ClientMenuHandler.openRegenWarning on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** S2C — pede ao cliente pra abrir o aviso de regeneração do orbe.
 */
public class OpenRegenWarningS2C {

    public final String titulo;
    public final List<String> linhas;
    public final String botao;
    public final int segundos;

    public OpenRegenWarningS2C(String titulo, List<String> linhas, String botao, int segundos) {
        this.titulo = titulo;
        this.linhas = linhas;
        this.botao = botao;
        this.segundos = segundos;
    }

    public static void encode(OpenRegenWarningS2C msg, FriendlyByteBuf buf) {
        buf.m_130072_(corta(msg.titulo, 96), 96);
        // Lines past the twelfth are dropped, and decode also takes at most 12 from the count it
        // reads.
        int n = Math.min(msg.linhas.size(), 12);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) buf.m_130072_(corta(msg.linhas.get(i), 256), 256);
        buf.m_130072_(corta(msg.botao, 48), 48);
        // segundos is clamped to 0 or above before it is written.
        buf.m_130130_(Math.max(0, msg.segundos));
    }

    /** writeUtf lança acima do limite; corta por bytes UTF-8 sem partir
     *  caracteres (um caractere incompleto no fim é descartado). */
    private static String corta(String s, int limite) {
        if (s == null) return "";
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // Strings that already fit the cap are returned unchanged, skipping the decode round trip.
        if (bytes.length <= limite) return s;
        // A decoded byte prefix never yields more chars than the whole string, so s.length() is
        // enough capacity. Example: "ação" is 6 UTF-8 bytes; with a cap of 4 the decoder sees "a",
        // "ç" and the first byte of "ã", and returns "aç".
        var saida = CharBuffer.allocate(s.length());
        var d = StandardCharsets.UTF_8.newDecoder();
        d.decode(ByteBuffer.wrap(bytes, 0, limite), saida, true);
        // flip switches the buffer from writing to reading, so toString returns only the decoded
        // chars.
        saida.flip();
        return saida.toString();
    }

    public static OpenRegenWarningS2C decode(FriendlyByteBuf buf) {
        String titulo = buf.m_130136_(96);
        int n = Math.min(buf.m_130242_(), 12);
        List<String> linhas = new ArrayList<>(n);
        for (int i = 0; i < n; i++) linhas.add(buf.m_130136_(256));
        return new OpenRegenWarningS2C(titulo, linhas, buf.m_130136_(48), buf.m_130242_());
    }

    public static void handle(OpenRegenWarningS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openRegenWarning(msg)));
        ctx.setPacketHandled(true);
    }
}
