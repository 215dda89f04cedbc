/*
 * Syncs the mission tracker to the client: a story section, an optional side section, mission
 * progress lines and waypoints. encode and decode walk these in the same order, with a presence
 * flag for the side section and a count before each list. writeSection and readSection share the
 * section layout. samePayload compares content, and handle passes the message to
 * ClientMenuHandler.acceptTracker on the client's main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class TrackerSyncS2C {

    public static final byte STATE_NONE = 0;
    public static final byte STATE_REQUIREMENTS = 1;
    public static final byte STATE_ACTIVE = 2;
    public static final byte STATE_FAILED = 3;
    public static final byte STATE_HIDDEN = 4;

    public static final byte LINE_NEUTRAL = 0;
    public static final byte LINE_OK = 1;
    public static final byte LINE_FAIL = 2;
    public static final byte LINE_GOLD = 3;

    public static final byte PERIOD_DAILY = 0;
    public static final byte PERIOD_WEEKLY = 1;
    public static final byte PERIOD_MONTHLY = 2;
    public static final byte PERIOD_STORY = 3;
    public static final byte PERIOD_SIDE = 4;

    public record Line(byte status, byte waypointIndex, Component text) {
        public Line(byte status, Component text) {
            // Lines built without a waypoint index get -1, which fits in the single byte written
            // for it.
            this(status, (byte) -1, text);
        }
    }

    public record Section(byte state, Component title, List<Line> lines) {}

    public record MissionLine(byte period, String name, int current, int required, boolean done) {}

    public record Waypoint(Component label, String dim, double x, double y, double z, int color) {}

    public final Section story;
    public final Section side;
    public final List<MissionLine> missions;
    public final List<Waypoint> waypoints;

    public TrackerSyncS2C(Section story, Section side, List<MissionLine> missions, List<Waypoint> waypoints) {
        this.story = story;
        this.side = side;
        this.missions = missions;
        this.waypoints = waypoints;
    }

    /**
     * Compara só o CONTEÚDO (seções, missões e waypoints) com outro pacote.
     */
    public boolean samePayload(TrackerSyncS2C o) {
        // Records compare component by component and lists element by element, so separately built
        // messages with equal content match. A null argument gives false, and two null side
        // sections count as equal.
        return o != null
                && Objects.equals(story, o.story)
                && Objects.equals(side, o.side)
                && Objects.equals(missions, o.missions)
                && Objects.equals(waypoints, o.waypoints);
    }

    public static void encode(TrackerSyncS2C msg, FriendlyByteBuf buf) {
        // story is written with no presence flag, so it must not be null. side is preceded by a
        // boolean: true followed by the section, or just false.
        writeSection(buf, msg.story);
        buf.writeBoolean(msg.side != null);
        if (msg.side != null) {
            writeSection(buf, msg.side);
        }

        // Each list is preceded by its size, so both lists must be non-null, and an empty list
        // writes only a zero count.
        buf.m_130130_(msg.missions.size());
        for (MissionLine m : msg.missions) {
            buf.writeByte(m.period());
            buf.m_130072_(m.name(), 128);
            buf.m_130130_(m.current());
            buf.m_130130_(m.required());
            buf.writeBoolean(m.done());
        }

        buf.m_130130_(msg.waypoints.size());
        for (Waypoint w : msg.waypoints) {
            buf.m_130083_(w.label());
            buf.m_130072_(w.dim(), 128);
            buf.writeDouble(w.x());
            buf.writeDouble(w.y());
            buf.writeDouble(w.z());
            buf.writeInt(w.color());
        }
    }

    public static TrackerSyncS2C decode(FriendlyByteBuf buf) {
        Section story = readSection(buf);
        // The side section is read only when the flag was true, so a message sent without one
        // decodes with side null.
        Section side = buf.readBoolean() ? readSection(buf) : null;

        int n = buf.m_130242_();
        List<MissionLine> missions = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            missions.add(new MissionLine(
                    buf.readByte(),
                    buf.m_130136_(128),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.readBoolean()));
        }

        int wn = buf.m_130242_();
        List<Waypoint> waypoints = new ArrayList<>(wn);
        for (int i = 0; i < wn; i++) {
            waypoints.add(new Waypoint(
                    buf.m_130238_(),
                    buf.m_130136_(128),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readInt()));
        }

        return new TrackerSyncS2C(story, side, missions, waypoints);
    }

    private static void writeSection(FriendlyByteBuf buf, Section s) {
        buf.writeByte(s.state());
        buf.m_130083_(s.title());
        buf.m_130130_(s.lines().size());
        for (Line l : s.lines()) {
            buf.writeByte(l.status());
            // The waypoint index goes out as one byte, so only values from -128 to 127 survive the
            // round trip.
            buf.writeByte(l.waypointIndex());
            buf.m_130083_(l.text());
        }
    }

    private static Section readSection(FriendlyByteBuf buf) {
        byte state = buf.readByte();
        Component title = buf.m_130238_();
        int n = buf.m_130242_();
        List<Line> lines = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // The three-argument constructor is used here, so the waypoint index comes from the
            // wire rather than the -1 default.
            lines.add(new Line(buf.readByte(), buf.readByte(), buf.m_130238_()));
        }
        return new Section(state, title, lines);
    }

    public static void handle(TrackerSyncS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.acceptTracker(msg)));
        ctx.setPacketHandled(true);
    }
}
