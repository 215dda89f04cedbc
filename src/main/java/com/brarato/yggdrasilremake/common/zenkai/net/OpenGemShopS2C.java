/*
 * Sends the gem shop to the client: a balance, a shop string, the categories and the products.
 * Names and lore travel as chat Components, while ids and icons are strings with a length limit.
 * decode reads everything back in exactly encode's order, and handle opens the shop screen on the
 * client thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Abre o menu da LOJA DE GEMAS: saldo, categorias e produtos com seus preços. */
public class OpenGemShopS2C {

    public record Cat(String id, Component nome, String icone) {}

    public record Prod(String cat, String id, Component nome,
                       List<Component> lore, long custo, String icone,
                       boolean compravel) {}

    public final long saldo;
    public final String loja;
    public final List<Cat> cats;
    public final List<Prod> prods;

    public OpenGemShopS2C(long saldo, String loja, List<Cat> cats, List<Prod> prods) {
        this.saldo = saldo;
        this.loja = loja;
        this.cats = cats;
        this.prods = prods;
    }

    public static void encode(OpenGemShopS2C m, FriendlyByteBuf buf) {
        // A negative balance is sent as zero, so a saldo of -5 arrives as 0. Product costs get the
        // same clamp below.
        buf.m_130103_(Math.max(0L, m.saldo));
        buf.m_130072_(m.loja, 128);
        buf.m_130130_(m.cats.size());
        for (Cat c : m.cats) {
            buf.m_130072_(c.id(), 64);
            buf.m_130083_(c.nome());
            buf.m_130072_(c.icone(), 128);
        }
        buf.m_130130_(m.prods.size());
        for (Prod p : m.prods) {
            buf.m_130072_(p.cat(), 64);
            buf.m_130072_(p.id(), 64);
            buf.m_130083_(p.nome());
            buf.m_130130_(p.lore().size());
            for (Component c : p.lore()) buf.m_130083_(c);
            buf.m_130103_(Math.max(0L, p.custo()));
            buf.m_130072_(p.icone(), 128);
            buf.writeBoolean(p.compravel());
        }
    }

    public static OpenGemShopS2C decode(FriendlyByteBuf buf) {
        long saldo = buf.m_130258_();
        String loja = buf.m_130136_(128);
        int nc = buf.m_130242_();
        List<Cat> cats = new ArrayList<>(nc);
        for (int i = 0; i < nc; i++)
            cats.add(new Cat(buf.m_130136_(64), buf.m_130238_(), buf.m_130136_(128)));
        int np = buf.m_130242_();
        List<Prod> prods = new ArrayList<>(np);
        for (int i = 0; i < np; i++) {
            String cat = buf.m_130136_(64);
            String id = buf.m_130136_(64);
            Component nome = buf.m_130238_();
            int nl = buf.m_130242_();
            List<Component> lore = new ArrayList<>(nl);
            for (int j = 0; j < nl; j++) lore.add(buf.m_130238_());
            // The last three arguments read cost, icon and compravel in encode's order because
            // arguments are evaluated left to right. If these reads are moved out of the call,
            // they must keep that sequence.
            prods.add(new Prod(cat, id, nome, lore, buf.m_130258_(), buf.m_130136_(128), buf.readBoolean()));
        }
        return new OpenGemShopS2C(saldo, loja, cats, prods);
    }

    public static void handle(OpenGemShopS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openGemShop(msg)));
        ctx.setPacketHandled(true);
    }
}
