/*
 * Carries one Halloween hub action from client to server, where the action byte decides which
 * other fields travel: BUY_SHOP adds an item id, BUY_KEYS adds payment, quantity and request id,
 * and every other action sends only the byte. On the server, handle first checks the inbound rate,
 * then on the main thread drops the message when there is no sender or dragonminez is not loaded.
 * It then applies the menu or action limit and passes the message to HalloweenModule.handle.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.halloween.HalloweenModule;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * Open e ações do HUB Halloween, tratadas no servidor por {@link HalloweenModule#handle}.
 */
public class HalloweenActionC2S {

    /**
     * Action codes, written as the first byte; decode rebuilds BUY_SHOP and BUY_KEYS with their
     * extra fields and any other value through the one-argument constructor.
     */
    public static final byte OPEN = 0;
    public static final byte CLAIM_HALO = 1;
    public static final byte CLAIM_KEY = 2;
    public static final byte EQUIP = 3;
    public static final byte UNEQUIP = 4;
    public static final byte BUY_SHOP = 5;
    public static final byte BUY_KEYS = 6;

    /**
     * Payment codes, sent on the wire only with BUY_KEYS.
     */
    public static final byte COINS = 0;
    public static final byte GEMS = 1;

    public final byte action;
    public final String itemId;
    public final byte payment;
    public final int quantity;
    public final UUID requestId;

    /**
     * Payload-free actions get an empty item id, COINS, quantity 0 and a null request id.
     */
    public HalloweenActionC2S(byte action) {
        this(action, "", COINS, 0, null);
    }

    private HalloweenActionC2S(byte action, String itemId, byte payment, int quantity, UUID requestId) {
        this.action = action;
        this.itemId = itemId;
        this.payment = payment;
        this.quantity = quantity;
        this.requestId = requestId;
    }

    public static HalloweenActionC2S buyShop(String itemId) {
        return new HalloweenActionC2S(BUY_SHOP, itemId, COINS, 1, null);
    }

    /**
     * decode also builds BUY_KEYS through here, so every BUY_KEYS message made by this class
     * carries a request id.
     */
    public static HalloweenActionC2S buyKeys(byte payment, int quantity, UUID requestId) {
        if (requestId == null) throw new IllegalArgumentException("Missing purchase request id");
        return new HalloweenActionC2S(BUY_KEYS, "", payment, quantity, requestId);
    }

    public static void encode(HalloweenActionC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        // Field order and the 48-character cap must match decode exactly, or the reader takes the
        // wrong bytes.
        if (msg.action == BUY_SHOP) buf.m_130072_(msg.itemId, 48);
        if (msg.action == BUY_KEYS) {
            buf.writeByte(msg.payment);
            buf.m_130130_(msg.quantity);
            buf.m_130077_(msg.requestId);
        }
    }

    public static HalloweenActionC2S decode(FriendlyByteBuf buf) {
        byte action = buf.readByte();
        if (action == BUY_SHOP) return buyShop(buf.m_130136_(48));
        // Java evaluates these arguments left to right, so payment, quantity and UUID are read in
        // the order encode wrote them.
        if (action == BUY_KEYS) return buyKeys(buf.readByte(), buf.m_130242_(), buf.m_130259_());
        return new HalloweenActionC2S(action);
    }

    public static void handle(HalloweenActionC2S msg, CustomPayloadEvent.Context ctx) {
        // OPEN passa pelo limite de menu; as demais ações, pelo de ação.
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null || !ModList.get().isLoaded("dragonminez")) return;
            boolean abrir = msg.action == OPEN;
            // For example, OPEN is counted by PacketRate.menu, while BUY_SHOP or EQUIP are counted
            // by PacketRate.acao.
            if (abrir ? !PacketRate.menu(sender, "HalloweenActionC2S") : !PacketRate.acao(sender, "HalloweenActionC2S")) return;
            HalloweenModule.handle(sender, msg);
        });
        ctx.setPacketHandled(true);
    }
}
