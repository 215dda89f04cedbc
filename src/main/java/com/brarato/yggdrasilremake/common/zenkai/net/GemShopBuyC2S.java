package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.caldeirao.CaldeiraoModule;
import com.brarato.yggdrasilremake.server.zenkai.cozinha.CozinhaModule;
import com.brarato.yggdrasilremake.server.zenkai.gemshop.GemShopHooks;
import com.brarato.yggdrasilremake.server.zenkai.limitbreak.LimitBreakManager;
import com.brarato.yggdrasilremake.server.zenkai.rtpmenu.RtpMenuModule;

import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * Compra num produto da gemshop. {@code cat} = id da categoria, {@code prod} = produto.
 *
 * <p>{@code qtd}: quantidade POR COMPRA (1-64).</p>
 */
public class GemShopBuyC2S {
    public final String cat;
    public final String prod;
    public final int qtd;

    public GemShopBuyC2S(String cat, String prod, int qtd) {
        this.cat = cat; this.prod = prod;
        // Clampa em 1..64 — vale também pro qtd que chega no decode.
        this.qtd = Math.max(1, Math.min(64, qtd));
    }

    public static void encode(GemShopBuyC2S m, FriendlyByteBuf b) {
        b.m_130072_(m.cat, 64);
        b.m_130072_(m.prod, 64);
        b.m_130130_(m.qtd);   // varint — 1 byte pro default 1
    }

    public static GemShopBuyC2S decode(FriendlyByteBuf b) {
        return new GemShopBuyC2S(b.m_130136_(64), b.m_130136_(64), b.m_130242_());
    }

    public static void handle(GemShopBuyC2S msg, CustomPayloadEvent.Context ctx) {
        // Checked on the network thread before any work is queued. A rejected packet returns
        // without being marked handled.
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // Only a packet with a player sender is acted on. Without one it is dropped.
            if (p == null) return;
            if (!PacketRate.acao(p, "GemShopBuyC2S")) return;
            // Sem o dragonminez, as categorias cozinha/caldeirão/rtpmenu/limitbreak são ignoradas.
            if (!ModList.get().isLoaded("dragonminez")
                    && Set.of("cozinha", "caldeirao", "rtpmenu", "limitbreak").contains(msg.cat)) return;
            // Each special category returns after its own module, so only categories not matched
            // here reach the generic purchase.
            if ("cozinha".equals(msg.cat)) { CozinhaModule.vender(p, msg.prod, msg.qtd); return; }
            if ("caldeirao".equals(msg.cat)) { CaldeiraoModule.vender(p, msg.prod, msg.qtd); return; }
            // The RTP menu gets only the product; qtd is not used for this category.
            if ("rtpmenu".equals(msg.cat)) { RtpMenuModule.clicar(p, msg.prod); return; }
            // Limit Break: só o prod "break" dispara; qualquer outro é ignorado.
            if ("limitbreak".equals(msg.cat)) { if ("break".equals(msg.prod)) LimitBreakManager.tryBreak(p); return; }
            // Any other category, including unknown ones, goes to the generic gem shop purchase
            // with the clamped quantity.
            GemShopHooks.comprar(p, msg.cat, msg.prod, msg.qtd);
        });
        ctx.setPacketHandled(true);
    }
}
