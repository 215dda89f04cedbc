/*
 * Carries a wish request from client to server: a dragon id and a list of wish keys. The server
 * passes them to ZenkaiWishes.makeWish for the sending player.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.wishes.ZenkaiWishes;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class MakeWishC2S {
    final String dragonId;
    final List<String> keys;

    public MakeWishC2S(String dragonId, List<String> keys) {
        this.dragonId = dragonId;
        this.keys = keys;
    }

    public static void encode(MakeWishC2S msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.dragonId);
        buf.m_236828_(msg.keys, (target, key) -> target.m_130070_(key));
    }

    /**
     * Strings are read with a limit of 64, and the count is checked before the list is allocated.
     * A negative count or one above 32, such as 33, fails with a DecoderException instead of
     * building a list.
     */
    public static MakeWishC2S decode(FriendlyByteBuf buf) {
        String dragon = buf.m_130136_(64);
        int count = buf.m_130242_();
        if (count < 0 || count > 32) {
            throw new DecoderException("Invalid wish count");
        }
        List<String> keys = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            keys.add(buf.m_130136_(64));
        }
        return new MakeWishC2S(dragon, keys);
    }

    public static void handle(MakeWishC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }

        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // PacketRate.acao runs a second per-player check under this packet's name inside the
            // queued work; if it returns false, no wish is made.
            if (!PacketRate.acao(sender, "MakeWishC2S")) return;

            ZenkaiWishes.makeWish(sender, msg.dragonId, msg.keys);
        });
        ctx.setPacketHandled(true);
    }
}
