/*
 * Server-to-client message that opens the MarkShop panel with the shop tipo, item id, name, text
 * lines, button label and the pode and refresh flags. Encode trims free text to 256 characters
 * with cut and sends at most 32 lines, and decode applies the same caps. Handle then passes the
 * result to ClientMenuHandler.openMarkShop on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Abre no cliente a MarkShop. */
public class OpenMarkShopS2C {
    /**
     * The known tipo values fit within the limit of 16 that encode and decode use for tipo.
     */
    public static final String MAJIN = "majin";
    public static final String KAIOSHIN = "kaioshin";
    /** Limite de linhas no painel; excedentes sao cortadas. */
    public static final int MAX_LINHAS = 32;
    /**
     * Shared limit for nome, the lines and botao; cut trims to it before writing, so these writes
     * never see a longer string.
     */
    private static final int LEN = 256;

    public final String tipo;
    public final String itemId;
    public final String nome;
    public final List<String> linhas;
    public final String botao;    // texto do botao
    public final boolean pode;    // botao habilitado?
    public final boolean refresh;

    public OpenMarkShopS2C(String tipo, String itemId, String nome, List<String> linhas, String botao, boolean pode, boolean refresh) {
        this.tipo = tipo;
        this.itemId = itemId;
        this.nome = nome;
        this.linhas = List.copyOf(linhas);
        this.botao = botao;
        this.pode = pode;
        this.refresh = refresh;
    }

    /**
     * Null becomes empty, and a 300-character string becomes its first 256 characters.
     */
    private static String cut(String s) { return s == null ? "" : s.length() > LEN ? s.substring(0, LEN) : s; }

    public static void encode(OpenMarkShopS2C msg, FriendlyByteBuf buf) {
        // Unlike the text fields, tipo and itemId are written as given, without cut.
        buf.m_130072_(msg.tipo, 16);
        buf.m_130072_(msg.itemId, 96);
        buf.m_130072_(cut(msg.nome), LEN);
        // The line count is min(32, size), so 40 lines send a count of 32 and 32 lines.
        int n = Math.min(MAX_LINHAS, msg.linhas.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) buf.m_130072_(cut(msg.linhas.get(i)), LEN);
        buf.m_130072_(cut(msg.botao), LEN);
        buf.writeBoolean(msg.pode);
        buf.writeBoolean(msg.refresh);
    }

    public static OpenMarkShopS2C decode(FriendlyByteBuf buf) {
        String tipo = buf.m_130136_(16);
        String itemId = buf.m_130136_(96);
        String nome = buf.m_130136_(LEN);
        // This clamp mirrors encode.
        int n = Math.min(MAX_LINHAS, buf.m_130242_());
        List<String> linhas = new ArrayList<>(n);
        for (int i = 0; i < n; i++) linhas.add(buf.m_130136_(LEN));
        // Java evaluates constructor arguments left to right, so botao, pode and refresh are read
        // in encode's order.
        return new OpenMarkShopS2C(tipo, itemId, nome, linhas, buf.m_130136_(LEN), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(OpenMarkShopS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openMarkShop(msg)));
        ctx.setPacketHandled(true);
    }
}
