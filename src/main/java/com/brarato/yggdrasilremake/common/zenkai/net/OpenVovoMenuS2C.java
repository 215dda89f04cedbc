/*
 * Sends the Vovô arena menu: fight counters, lineup size, up to 8 bonus multipliers, a closed
 * message, up to 64 fighter entries and the seconds until the next reset. encode writes them in
 * that order, cuts each string to its bound and shifts variant up by one. decode reads the same
 * order and undoes the shift. Reset seconds come last, so decode can fall back to resetMinutes*60
 * when the buffer ends before them. handle opens the menu on the client main thread.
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
 * Menu da arena Vovô: lista de entradas (lutadores) com poder, custo, trava
 * e variante, mais o estado das lutas e os bônus.
 */
public class OpenVovoMenuS2C {

    /**
     * One selectable fighter. variant may be -1, which is why it is shifted by one for sending.
     */
    public record Entry(String id, String entity, String name, String filter, int power, int coins,
                        boolean locked, String lock, boolean pick, int variant) {}

    public final List<Entry> entries;
    /** Lutas restantes. */
    public final int fightsLeft;
    /** Lutas por dia. */
    public final int fightsPerDay;
    /** Minutos entre recargas. */
    public final int resetMinutes;
    /** Tamanho máximo da escalação. */
    public final int maxLineup;
    /** Segundos até a próxima recarga. */
    public final int resetSeconds;
    /** Bônus do multiplicador (no máximo 8 lidos). */
    public final float[] bonus;
    /** Não-vazio = arena fechada (mensagem pra mostrar ao jogador). */
    public final String closed;

    public OpenVovoMenuS2C(List<Entry> entries, int fightsLeft, int fightsPerDay, int resetMinutes,
                           int maxLineup, float[] bonus, String closed) {
        // Without an explicit seconds value, the countdown starts at the full interval; for
        // example, 30 minutes gives 1800 seconds.
        this(entries, fightsLeft, fightsPerDay, resetMinutes, maxLineup, bonus, closed, resetMinutes * 60);
    }

    public OpenVovoMenuS2C(List<Entry> entries, int fightsLeft, int fightsPerDay, int resetMinutes,
                           int maxLineup, float[] bonus, String closed, int resetSeconds) {
        // Negative seconds are clamped to 0, so the client never starts a countdown below zero.
        this.resetSeconds = Math.max(0, resetSeconds);
        this.entries = entries;
        this.fightsLeft = fightsLeft;
        this.fightsPerDay = fightsPerDay;
        this.resetMinutes = resetMinutes;
        this.maxLineup = maxLineup;
        this.bonus = bonus;
        // null becomes "", so an empty string means the arena is open.
        this.closed = closed == null ? "" : closed;
    }

    /**
     * Returns "" for null and otherwise the first n chars.
     */
    private static String cut(String s, int n) {
        s = s == null ? "" : s;
        return s.length() <= n ? s : s.substring(0, n);
    }

    public static void encode(OpenVovoMenuS2C m, FriendlyByteBuf b) {
        b.m_130130_(m.fightsLeft);
        b.m_130130_(m.fightsPerDay);
        b.m_130130_(m.resetMinutes);
        b.m_130130_(m.maxLineup);
        // At most 8 bonus values are written, the same cap decode uses when it sizes its array.
        int nb = Math.min(m.bonus.length, 8);
        b.m_130130_(nb);
        for (int i = 0; i < nb; i++) b.writeFloat(m.bonus[i]);
        b.m_130072_(cut(m.closed, 128), 128);
        // Keeps the first 64 entries in order; a shorter list is sent whole.
        List<Entry> es = m.entries.subList(0, Math.min(m.entries.size(), 64));
        b.m_130130_(es.size());
        for (Entry e : es) {
            b.m_130072_(cut(e.id(), 32), 32);
            b.m_130072_(cut(e.entity(), 96), 96);
            b.m_130072_(cut(e.name(), 32), 32);
            b.m_130072_(cut(e.filter(), 16), 16);
            b.m_130130_(e.power());
            b.m_130130_(e.coins());
            b.writeBoolean(e.locked());
            b.m_130072_(cut(e.lock(), 96), 96);
            b.writeBoolean(e.pick());
            // Decode subtracts 1 again, so values round-trip: -1 goes out as 0 and returns as -1,
            // and 2 goes out as 3 and returns as 2.
            b.m_130130_(e.variant() + 1); // -1.. → 0..
        }
        // Written last so decode can detect its absence with isReadable.
        b.m_130130_(m.resetSeconds);
    }

    public static OpenVovoMenuS2C decode(FriendlyByteBuf b) {
        int left = b.m_130242_();
        int per = b.m_130242_();
        int reset = b.m_130242_();
        int max = b.m_130242_();
        // The float array is sized from the capped count, so at most 8 floats are read.
        int nb = Math.min(b.m_130242_(), 8);
        float[] bonus = new float[nb];
        for (int i = 0; i < nb; i++) bonus[i] = b.readFloat();
        String closed = b.m_130136_(128);
        int n = Math.min(b.m_130242_(), 64);
        List<Entry> list = new ArrayList<>(n);
        // The argument order follows the wire order, and the final read subtracts the +1 that
        // encode added to variant.
        for (int i = 0; i < n; i++)
            list.add(new Entry(b.m_130136_(32), b.m_130136_(96), b.m_130136_(32), b.m_130136_(16), b.m_130242_(),
                    b.m_130242_(), b.readBoolean(), b.m_130136_(96), b.readBoolean(), b.m_130242_() - 1));
        // pacotes sem o campo final caem no valor derivado dos minutos
        int secs = b.isReadable() ? b.m_130242_() : reset * 60;
        // secs goes through the clamping constructor, so a negative value on the wire becomes 0.
        return new OpenVovoMenuS2C(list, left, per, reset, max, bonus, closed, secs);
    }

    public static void handle(OpenVovoMenuS2C msg, CustomPayloadEvent.Context ctx) {
        // The open is deferred to the main thread and runs only on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openVovoMenu(msg)));
        ctx.setPacketHandled(true);
    }
}
