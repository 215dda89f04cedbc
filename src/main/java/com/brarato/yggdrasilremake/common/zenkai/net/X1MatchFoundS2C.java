/*
 * Server-to-client notice that a match was found. It carries the match id, the seconds allowed for
 * readying, and two Side records for the receiver and the opponent, and goes to
 * ClientMenuHandler.openX1Match. Each Side writes its UUID, name, skin value and signature, bp
 * text, six stats, form name and multiplier in a fixed order, and decode reads them back in that
 * same order.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class X1MatchFoundS2C {
    public record Side(UUID uuid, String name, String skinValue, String skinSignature,
            String bpText, int[] stats, String formName, float formMult) {
        public static void encode(Side s, FriendlyByteBuf buf) {
            buf.m_130077_(s.uuid());
            buf.m_130072_(cut(s.name(), 24), 24);
            buf.m_130072_(cut(s.skinValue(), 2048), 2048);
            buf.m_130072_(cut(s.skinSignature(), 2048), 2048);
            buf.m_130072_(cut(s.bpText(), 32), 32);
            // Missing stat slots are written as 0, so exactly six always go on the wire. A
            // three-element array sends its values and then three zeros, and elements past the
            // sixth are ignored.
            for (int i = 0; i < 6; i++) buf.m_130130_(s.stats().length > i ? s.stats()[i] : 0);
            buf.m_130072_(cut(s.formName(), 48), 48);
            buf.writeFloat(s.formMult());
        }

        public static Side decode(FriendlyByteBuf buf) {
            UUID uuid = buf.m_130259_();
            String name = buf.m_130136_(24);
            String skinValue = buf.m_130136_(2048);
            String skinSig = buf.m_130136_(2048);
            String bpText = buf.m_130136_(32);
            int[] stats = new int[6];
            for (int i = 0; i < 6; i++) stats[i] = buf.m_130242_();
            // Left-to-right argument evaluation reads the form name before the multiplier, as
            // encode wrote them.
            return new Side(uuid, name, skinValue, skinSig, bpText, stats, buf.m_130136_(48), buf.readFloat());
        }
    }

    public final String matchId;
    public final int readySeconds;
    public final Side you;
    public final Side opponent;

    public X1MatchFoundS2C(String matchId, int readySeconds, Side you, Side opponent) {
        this.matchId = matchId == null ? "" : matchId;
        this.readySeconds = readySeconds;
        this.you = you;
        this.opponent = opponent;
    }

    public static void encode(X1MatchFoundS2C msg, FriendlyByteBuf buf) {
        buf.m_130072_(cut(msg.matchId, 36), 36);
        buf.m_130130_(msg.readySeconds);
        Side.encode(msg.you, buf);
        Side.encode(msg.opponent, buf);
    }

    public static X1MatchFoundS2C decode(FriendlyByteBuf buf) {
        // The two Side.decode calls run left to right, so the first becomes you, matching encode
        // writing you before opponent.
        return new X1MatchFoundS2C(buf.m_130136_(36), buf.m_130242_(), Side.decode(buf), Side.decode(buf));
    }

    /**
     * Null gives an empty string; otherwise at most maxLen characters are kept.
     */
    private static String cut(String s, int maxLen) {
        if (s == null) return "";
        return s.length() <= maxLen ? s : s.substring(0, maxLen);
    }

    public static void handle(X1MatchFoundS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openX1Match(msg)));
        ctx.setPacketHandled(true);
    }
}
