/*
 * Carries the goals snapshot to the client: one Entry per goal with its progress, claim state,
 * reward and detail lines and its category, plus two flags for hiding story and side goals. encode
 * writes each entry's fields in declaration order, and decode reads them in that same order before
 * the two trailing flags. handle opens the goals screen on the client thread.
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

/** Abre a tela de Metas trazendo o snapshot de progresso. */
public class OpenGoalsS2C {

    /**
     * Codes for Entry.type. The byte is sent as is and decode does not check it against this set,
     * so an unlisted value such as 42 passes straight through.
     */
    public static final byte TYPE_SAGA_COMPLETE = 0;
    public static final byte TYPE_BREAK_BLOCKS  = 1;
    public static final byte TYPE_CLAIM         = 2;
    public static final byte TYPE_CRAFT_ITEM    = 3;
    public static final byte TYPE_FORM_UNLOCK   = 4;
    public static final byte TYPE_FORM_MASTERY  = 5;
    public static final byte TYPE_SAGA_QUEST    = 6;
    public static final byte TYPE_ORB_FARM      = 7;
    public static final byte TYPE_LIMIT_BREAK   = 8;
    public static final byte TYPE_DUNGEON_CLEAR = 9;
    public static final byte TYPE_STAT_REACH    = 10;

    /**
     * done and claimed travel as their own flags rather than being computed here from current and
     * required.
     */
    public record Entry(String id, String name, Component desc, byte type,
                        String itemId, int current, int required,
                        boolean done, boolean claimed, List<String> rewardLines,
                        String categoryId, Component categoryName,
                        List<String> detailLines, boolean categoryLocked) {}

    public final List<Entry> entries;
    public final boolean storyHidden;
    public final boolean sideHidden;

    public OpenGoalsS2C(List<Entry> entries, boolean storyHidden, boolean sideHidden) {
        this.entries = entries;
        this.storyHidden = storyHidden;
        this.sideHidden = sideHidden;
    }

    public static void encode(OpenGoalsS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130072_(e.id, 128);
            buf.m_130072_(e.name, 128);
            buf.m_130083_(e.desc);
            buf.writeByte(e.type);
            buf.m_130072_(e.itemId, 128);
            buf.m_130130_(e.current);
            buf.m_130130_(e.required);
            buf.writeBoolean(e.done);
            buf.writeBoolean(e.claimed);
            // Each line list is prefixed by its size so decode knows how many lines to read.
            // Reward and detail lines share the 256 limit.
            buf.m_130130_(e.rewardLines.size());
            for (String line : e.rewardLines) buf.m_130072_(line, 256);
            buf.m_130072_(e.categoryId, 128);
            buf.m_130083_(e.categoryName);
            buf.m_130130_(e.detailLines.size());
            for (String line : e.detailLines) buf.m_130072_(line, 256);
            buf.writeBoolean(e.categoryLocked);
        }
        // These two flags follow all the entries, so decode reaches them only after every entry
        // has been read.
        buf.writeBoolean(msg.storyHidden);
        buf.writeBoolean(msg.sideHidden);
    }

    public static OpenGoalsS2C decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String id = buf.m_130136_(128);
            String name = buf.m_130136_(128);
            Component desc = buf.m_130238_();
            byte type = buf.readByte();
            String itemId = buf.m_130136_(128);
            int current = buf.m_130242_();
            int required = buf.m_130242_();
            boolean done = buf.readBoolean();
            boolean claimed = buf.readBoolean();
            int rn = buf.m_130242_();
            List<String> reward = new ArrayList<>(rn);
            for (int j = 0; j < rn; j++) reward.add(buf.m_130136_(256));
            String categoryId = buf.m_130136_(128);
            Component categoryName = buf.m_130238_();
            int dn = buf.m_130242_();
            List<String> details = new ArrayList<>(dn);
            for (int j = 0; j < dn; j++) details.add(buf.m_130136_(256));
            boolean categoryLocked = buf.readBoolean();
            entries.add(new Entry(id, name, desc, type, itemId, current, required,
                done, claimed, reward, categoryId, categoryName, details, categoryLocked));
        }
        // Arguments are evaluated left to right, so the first boolean read becomes storyHidden and
        // the second becomes sideHidden, matching encode.
        return new OpenGoalsS2C(entries, buf.readBoolean(), buf.readBoolean());
    }

    /**
     * enqueueWork defers the screen opening to the main thread. The nested supplier keeps
     * ClientMenuHandler from being referenced when the code is not running on the client.
     */
    public static void handle(OpenGoalsS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openGoals(msg)));
        ctx.setPacketHandled(true);
    }
}
