package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S2C com <b>o gating de forma dos menus server-driven</b>.
 *
 * <p><b>Campos, por entrada (grupo,forma):</b></p>
 * <ul>
 *   <li>{@code skillName} — nome do skill da entrada.</li>
 *   <li>{@code unlockLevel} — o nível de desbloqueio da forma, calculado no servidor.</li>
 *   <li>{@code denyLines} — as linhas de negação mostradas pelo cliente.</li>
 * </ul>
 * <p>{@code unlockedBy} — mapa de chave → texto de quem desbloqueou.</p>
 */
public class FormGatesS2C {

    /**
     * One entry per (group, form) pair. An empty denyLines list goes out as a zero count and comes
     * back as an empty list.
     */
    public record Entry(String group, String form, String skillName, int unlockLevel, List<String> denyLines) {}

    public final List<Entry> entries;
    public final Map<String, String> unlockedBy;

    public FormGatesS2C(List<Entry> entries, Map<String, String> unlockedBy) {
        this.entries = entries;
        this.unlockedBy = unlockedBy;
    }

    /**
     * This field order is the wire layout. decode reads the same fields in the same order with the
     * same string caps, so any change must be made on both sides together.
     */
    public static void encode(FormGatesS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            // Teto de tamanho em cada string; o decode lê com os mesmos tetos.
            buf.m_130072_(e.group(), 128);
            buf.m_130072_(e.form(), 128);
            buf.m_130072_(e.skillName(), 64);
            buf.m_130130_(e.unlockLevel());
            buf.m_130130_(e.denyLines().size());
            for (String line : e.denyLines()) buf.m_130072_(line, 256);
        }
        // The unlockedBy map follows the entries, as a count and then key/value pairs in the map's
        // iteration order.
        buf.m_130130_(msg.unlockedBy.size());
        for (var en : msg.unlockedBy.entrySet()) {
            buf.m_130072_(en.getKey(), 160);
            buf.m_130072_(en.getValue(), 256);
        }
    }

    public static FormGatesS2C decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String group = buf.m_130136_(128);
            String form = buf.m_130136_(128);
            String skillName = buf.m_130136_(64);
            int unlockLevel = buf.m_130242_();
            int ln = buf.m_130242_();
            List<String> lines = new ArrayList<>(ln);
            for (int j = 0; j < ln; j++) lines.add(buf.m_130136_(256));
            entries.add(new Entry(group, form, skillName, unlockLevel, lines));
        }
        int un = buf.m_130242_();
        // LinkedHashMap keeps the pairs in the order they arrived. Capacity never drops below 4,
        // so an empty map still gets a small table.
        Map<String, String> unlockedBy = new LinkedHashMap<>(Math.max(4, un));
        for (int i = 0; i < un; i++) {
            String k = buf.m_130136_(160);
            unlockedBy.put(k, buf.m_130136_(256));
        }
        return new FormGatesS2C(entries, unlockedBy);
    }

    public static void handle(FormGatesS2C msg, CustomPayloadEvent.Context ctx) {
        // Mesmo padrão dos snapshots de planeta.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT,
            () -> () -> ClientMenuHandler.acceptFormGates(msg)));
        ctx.setPacketHandled(true);
    }
}
