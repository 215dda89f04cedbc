/*
 * Server-to-client message that opens the class-change menu with the current class, the list of
 * selectable classes and a trocas count. Encode caps the list at 16 entries and decode reapplies
 * the same cap, so both sides agree on at most 16 strings with limit 32. Handle then passes the
 * message to ClientMenuHandler.openClassChange on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Abre no cliente o menu de mudar de classe. */
public class OpenClassChangeS2C {
    public final String atual;
    public final List<String> classes;
    public final int trocas;

    public OpenClassChangeS2C(String atual, List<String> classes, int trocas) {
        this.atual = atual == null ? "" : atual;
        // List.copyOf rejects a null list and null elements, so classes and every entry in it must
        // be non-null; the stored copy is immutable.
        this.classes = List.copyOf(classes);
        this.trocas = trocas;
    }

    public static void encode(OpenClassChangeS2C msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.atual, 32);
        // The count written is min(16, size). With 20 classes the count is 16 and only the first
        // 16 follow, which keeps the count and the entries consistent.
        buf.m_130130_(Math.min(16, msg.classes.size()));
        for (int i = 0; i < msg.classes.size() && i < 16; i++) buf.m_130072_(msg.classes.get(i), 32);
        buf.m_130130_(msg.trocas);
    }

    public static OpenClassChangeS2C decode(FriendlyByteBuf buf) {
        String atual = buf.m_130136_(32);
        // A received count of 40 is clamped to 16 and only 16 strings are read; trocas is read
        // after them.
        int n = Math.min(16, buf.m_130242_());
        List<String> classes = new ArrayList<>(n);
        for (int i = 0; i < n; i++) classes.add(buf.m_130136_(32));
        return new OpenClassChangeS2C(atual, classes, buf.m_130242_());
    }

    public static void handle(OpenClassChangeS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openClassChange(msg)));
        ctx.setPacketHandled(true);
    }
}
