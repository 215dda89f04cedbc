/*
 * Server-to-client snapshot of one player for the challenge screen: identity, bp text, six stats,
 * form name and multiplier, wins, losses and a status byte. The constructor fills in defaults for
 * null or malformed fields. Encode cuts each string to the length that decode reads with, and
 * handle passes the message to ClientMenuHandler.x1ChallengeInfo on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class X1ChallengeInfoS2C {
    public final UUID uuid;
    public final String name;
    public final String bpText;
    public final int[] stats;
    public final String formName;
    public final float formMult;
    public final int wins;
    public final int losses;
    public final byte status;

    public X1ChallengeInfoS2C(UUID uuid, String name, String bpText, int[] stats, String formName,
            float formMult, int wins, int losses, byte status) {
        this.uuid = uuid;
        this.name = name == null ? "?" : name;
        this.bpText = bpText == null ? "?" : bpText;
        // Encode and decode both loop over exactly six stats and no count goes on the wire. So any
        // other array length, such as five, is replaced by six zeros rather than padded.
        this.stats = stats == null || stats.length != 6 ? new int[6] : stats;
        this.formName = formName == null ? "" : formName;
        this.formMult = formMult;
        this.wins = wins;
        this.losses = losses;
        this.status = status;
    }

    public static void encode(X1ChallengeInfoS2C msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.uuid);
        buf.m_130072_(cut(msg.name, 24), 24);
        buf.m_130072_(cut(msg.bpText, 32), 32);
        for (int i = 0; i < 6; i++) buf.m_130130_(msg.stats[i]);
        buf.m_130072_(cut(msg.formName, 48), 48);
        buf.writeFloat(msg.formMult);
        buf.m_130130_(msg.wins);
        buf.m_130130_(msg.losses);
        buf.writeByte(msg.status);
    }

    public static X1ChallengeInfoS2C decode(FriendlyByteBuf buf) {
        UUID uuid = buf.m_130259_();
        String name = buf.m_130136_(24);
        String bpText = buf.m_130136_(32);
        int[] stats = new int[6];
        for (int i = 0; i < 6; i++) stats[i] = buf.m_130242_();
        // Java evaluates arguments left to right, so form name, multiplier, wins, losses and
        // status are read in the order encode wrote them.
        return new X1ChallengeInfoS2C(uuid, name, bpText, stats, buf.m_130136_(48), buf.readFloat(),
                buf.m_130242_(), buf.m_130242_(), buf.readByte());
    }

    /**
     * Null gives an empty string; otherwise at most maxLen characters are kept, so cut("abcdef",
     * 4) gives "abcd".
     */
    private static String cut(String s, int maxLen) {
        if (s == null) return "";
        return s.length() <= maxLen ? s : s.substring(0, maxLen);
    }

    public static void handle(X1ChallengeInfoS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.x1ChallengeInfo(msg)));
        ctx.setPacketHandled(true);
    }
}
