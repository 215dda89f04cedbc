/*
 * Server-to-client message that opens the Mob Shop catalogue. Each Ovo row carries an id, item,
 * quantity, zeni cost and up to 8 Preco ingredients with needed and owned counts, followed by the
 * player's zeni saldo and a refresh flag. Encode and decode share the MAX_OVOS and MAX_PRECO caps
 * and the same field order. Handle passes the message to ClientMenuHandler.openMobShop on the
 * client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Abre no cliente a Mob Shop. */
public class OpenMobShopS2C {
    /** Custo de uma linha do catalogo: item, quanto precisa e quanto o jogador tem. */
public record Preco(String itemId, int precisa, int tem) {}
/** Uma linha do catalogo. */
    public record Ovo(String id, String itemId, int quantidade, long zeni, List<Preco> preco) {}

    /** Maximo de linhas do catalogo no payload. */
    public static final int MAX_OVOS = 252;
    /** Ingredientes por linha. */
    public static final int MAX_PRECO = 8;

    /**
     * This is an immutable copy made in the constructor. Decoded rows also hold immutable price
     * lists.
     */
    public final List<Ovo> ovos;
    public final long saldo;  // zeni do jogador
    public final boolean refresh;

    public OpenMobShopS2C(List<Ovo> ovos, long saldo, boolean refresh) {
        this.ovos = List.copyOf(ovos);
        this.saldo = saldo;
        this.refresh = refresh;
    }

    public static void encode(OpenMobShopS2C msg, FriendlyByteBuf buf) {
        // Rows beyond MAX_OVOS are dropped, so 300 rows send a count of 252.
        int n = Math.min(MAX_OVOS, msg.ovos.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            Ovo o = msg.ovos.get(i);
            buf.m_130072_(o.id(), 64);
            buf.m_130072_(o.itemId(), 96);
            buf.m_130130_(o.quantidade());
            // A negative zeni cost is sent as 0.
            buf.m_130103_(Math.max(0L, o.zeni()));
            // At most MAX_PRECO ingredients are sent per row, so a row with 10 sends 8.
            int np = Math.min(MAX_PRECO, o.preco().size());
            buf.m_130130_(np);
            for (int j = 0; j < np; j++) {
                Preco p = o.preco().get(j);
                buf.m_130072_(p.itemId(), 96);
                buf.m_130130_(p.precisa());
                buf.m_130130_(p.tem());
            }
        }
        // saldo pode ser -1: deslocado em 1 pra caber no varlong
        buf.m_130103_(Math.max(0L, msg.saldo + 1L));
        buf.writeBoolean(msg.refresh);
    }

    public static OpenMobShopS2C decode(FriendlyByteBuf buf) {
        // The row count is clamped to MAX_OVOS before allocating.
        int n = Math.min(MAX_OVOS, buf.m_130242_());
        List<Ovo> ovos = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String id = buf.m_130136_(64);
            String itemId = buf.m_130136_(96);
            int quantidade = buf.m_130242_();
            long zeni = buf.m_130258_();
            int np = Math.min(MAX_PRECO, buf.m_130242_()); // limita a contagem recebida
            List<Preco> preco = new ArrayList<>(np);
            for (int j = 0; j < np; j++) {
                // Arguments are evaluated left to right, so itemId, precisa and tem are read in
                // encode's order.
                preco.add(new Preco(buf.m_130136_(96), buf.m_130242_(), buf.m_130242_()));
            }
            ovos.add(new Ovo(id, itemId, quantidade, zeni, List.copyOf(preco)));
        }
        // Undoes the +1 shift: 0 becomes -1 and 501 becomes 500.
        long saldo = buf.m_130258_() - 1L;
        return new OpenMobShopS2C(ovos, saldo, buf.readBoolean());
    }

    public static void handle(OpenMobShopS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openMobShop(msg)));
        ctx.setPacketHandled(true);
    }
}
