/*
 * Sends a language code and an announce flag from client to server. handle checks the inbound
 * rate, the sender and a menu rate, then stores the normalized code through LangState.set. If
 * announce is set, it messages the player a confirmation picked by that code.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.common.zenkai.lang.LangState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class LangC2S {
    private final String lang;
    private final boolean announce;

    public LangC2S(String lang, boolean announce) {
        // A null code becomes "", and encode and decode both bound it at 16 chars.
        this.lang = lang == null ? "" : lang;
        this.announce = announce;
    }

    public static void encode(LangC2S msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.lang, 16);
        buf.writeBoolean(msg.announce);
    }

    public static LangC2S decode(FriendlyByteBuf buf) {
        return new LangC2S(buf.m_130136_(16), buf.readBoolean());
    }

    public static void handle(LangC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            if (!PacketRate.menu(p, "LangC2S")) return;
            String code = LangState.normalize(msg.lang);
            LangState.set(p, code);
            if (msg.announce) {
                // The switch reads the normalized code, so any value other than "es" or "fr" gets
                // the English text. The § pairs are Minecraft formatting codes.
                String s = switch (code) {
                    case "es" -> "§a¡Idioma cambiado a §fEspañol§a! Usa §f/language §apara cambiarlo.";
                    case "fr" -> "§aLangue changée en §fFrançais§a ! Utilise §f/language §apour la changer.";
                    default -> "§aLanguage set to §fEnglish§a! Use §f/language §ato change it.";
                };
                p.m_213846_(Component.m_237113_(s));
            }
        });
        ctx.setPacketHandled(true);
    }
}
