/*
 * Sends the daily-reward calendar to the client: a month title, today's minutes against the daily
 * requirement, a premium flag, a header notice, and one Entry per day with its own lore lines.
 * encode truncates every string and caps the day and lore counts before writing. decode applies
 * the same caps and reads the fields in the same order. handle opens the panel on the client's
 * main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Abre o painel "Recompensas Diárias".
 */
public class OpenDailyS2C {

    /** Dias máximos num mês. */
    private static final int MAX_DAYS = 31;
    /** Linhas de lore máximas por dia. */
    private static final int MAX_LORE = 18;

    /**
     * Written with a 32-character cap, so longer titles are cut.
     */
    public final String monthTitle;
    /** Minutos do jogador hoje (progresso da barra). */
    public final int minutesToday;
    /** Minutos exigidos por dia. */
    public final int requiredMinutes;
    /** true = Premium. */
    public final boolean premium;
    /** Aviso no cabeçalho. */
    public final String notice;
    /**
     * encode sends at most MAX_DAYS of these, and any entries after the 31st are dropped.
     */
    public final List<Entry> entries;

    /**
     * One calendar day. state travels as a single raw byte, and lore is capped at MAX_LORE lines
     * of up to 96 characters each.
     */
    public record Entry(int day, String icon, String name, byte state, List<String> lore) {}

    public OpenDailyS2C(String monthTitle, int minutesToday, int requiredMinutes,
                        boolean premium, String notice, List<Entry> entries) {
        this.monthTitle = monthTitle;
        this.minutesToday = minutesToday;
        this.requiredMinutes = requiredMinutes;
        this.premium = premium;
        this.notice = notice;
        this.entries = entries;
    }

    public static void encode(OpenDailyS2C m, FriendlyByteBuf buf) {
        // cut runs before each string write with the same limit that decode passes on read, so an
        // over-long value is shortened rather than sent whole, and a null becomes an empty string.
        buf.m_130072_(cut(m.monthTitle, 32), 32);
        buf.m_130130_(m.minutesToday);
        buf.m_130130_(m.requiredMinutes);
        buf.writeBoolean(m.premium);
        buf.m_130072_(cut(m.notice, 160), 160);
        // Example: 35 entries give n = 31, so only entries 0 to 30 are written and the count sent
        // is 31.
        int n = Math.min(MAX_DAYS, m.entries.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            Entry e = m.entries.get(i);
            buf.m_130130_(e.day());
            buf.m_130072_(cut(e.icon(), 96), 96);
            buf.m_130072_(cut(e.name(), 64), 64);
            buf.writeByte(e.state());
            // The lore cap is applied per day, so a day with 25 lore lines sends a count of 18 and
            // its first 18 lines.
            int l = Math.min(MAX_LORE, e.lore().size());
            buf.m_130130_(l);
            for (int j = 0; j < l; j++) buf.m_130072_(cut(e.lore().get(j), 96), 96);
        }
    }

    public static OpenDailyS2C decode(FriendlyByteBuf buf) {
        String title = buf.m_130136_(32);
        int mins = buf.m_130242_();
        int req = buf.m_130242_();
        boolean premium = buf.readBoolean();
        String notice = buf.m_130136_(160);
        // Applies the same MAX_DAYS cap as encode to the count read from the buffer.
        int n = Math.min(MAX_DAYS, buf.m_130242_());
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int day = buf.m_130242_();
            String icon = buf.m_130136_(96);
            String name = buf.m_130136_(64);
            byte state = buf.readByte();
            // Applies the same MAX_LORE cap as encode, checked again for each day.
            int l = Math.min(MAX_LORE, buf.m_130242_());
            List<String> lore = new ArrayList<>(l);
            for (int j = 0; j < l; j++) lore.add(buf.m_130136_(96));
            entries.add(new Entry(day, icon, name, state, lore));
        }
        return new OpenDailyS2C(title, mins, req, premium, notice, entries);
    }

    public static void handle(OpenDailyS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openDaily(msg)));
        ctx.setPacketHandled(true);
    }

    /**
     * Returns "" for null, the string unchanged when it fits, and otherwise its first max
     * characters. For example, a 200-character notice with max 160 keeps characters 0 to 159.
     */
    private static String cut(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }
}
