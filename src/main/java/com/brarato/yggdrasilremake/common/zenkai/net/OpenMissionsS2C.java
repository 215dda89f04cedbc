/*
 * Carries the missions menu from server to client: three period groups (daily, weekly, monthly),
 * each with a reset countdown string and its entries, plus the cap on tracked missions. encode
 * sends the groups through writeGroup in that fixed order and appends maxTracked last. decode
 * mirrors this with readGroup, and handle passes the rebuilt message to
 * ClientMenuHandler.openMissions on the client. Any field added to Entry or Group has to be
 * written and read at the same position in both helpers.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** S2C — menu Missões completo: 3 grupos (dia/semana/mês) com reset
 *  e o limite de rastreio. */
public class OpenMissionsS2C {
    /** Uma missão: estado ({@code current/required}, {@code done}) + se o
     *  viewer a RASTREIA. */
    public record Entry(String id, String name, Component desc, int current, int required,
                        boolean done, boolean tracked) {}
    /** Grupo por período: contagem regressiva até o reset + entradas. */
    public record Group(String resetIn, List<Entry> entries) {}

    public final Group daily, weekly, monthly;
    /** Limite de missões rastreadas. */
    public final int maxTracked;

    public OpenMissionsS2C(Group daily, Group weekly, Group monthly, int maxTracked) {
        this.daily = daily; this.weekly = weekly; this.monthly = monthly;
        this.maxTracked = maxTracked;
    }

    public static void encode(OpenMissionsS2C msg, FriendlyByteBuf buf) {
        writeGroup(buf, msg.daily); writeGroup(buf, msg.weekly); writeGroup(buf, msg.monthly);
        buf.m_130130_(msg.maxTracked);
    }

    public static OpenMissionsS2C decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the three readGroup calls fill
        // daily, weekly and monthly in the order encode wrote them, and the tracked limit is read
        // last.
        return new OpenMissionsS2C(readGroup(buf), readGroup(buf), readGroup(buf), buf.m_130242_());
    }

    private static void writeGroup(FriendlyByteBuf buf, Group g) {
        buf.m_130072_(g.resetIn(), 64);
        // The entry count goes first so readGroup knows how many entries follow; an empty group
        // writes only 0 and decodes to an empty list.
        buf.m_130130_(g.entries().size());
        for (Entry e : g.entries()) {
            buf.m_130072_(e.id(), 128);
            buf.m_130072_(e.name(), 128);
            buf.m_130083_(e.desc());
            buf.m_130130_(e.current());
            buf.m_130130_(e.required());
            buf.writeBoolean(e.done());
            buf.writeBoolean(e.tracked());
        }
    }

    private static Group readGroup(FriendlyByteBuf buf) {
        String resetIn = buf.m_130136_(64);
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Reads follow writeGroup's order exactly: id and name with cap 128, then desc,
            // current, required, done, tracked.
            entries.add(new Entry(buf.m_130136_(128), buf.m_130136_(128), buf.m_130238_(),
                buf.m_130242_(), buf.m_130242_(), buf.readBoolean(), buf.readBoolean()));
        }
        return new Group(resetIn, entries);
    }

    public static void handle(OpenMissionsS2C msg, CustomPayloadEvent.Context ctx) {
        // enqueueWork runs the lambda on the main game thread rather than the network thread, and
        // the nested supplier only reaches ClientMenuHandler when the physical side is the client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openMissions(msg)));
        ctx.setPacketHandled(true);
    }
}
