/*
 * Sends tutorial frames and waypoint snapshots from the server player through the loopback network
 * to GokuTutorialClient and GokuTutorialWaypoint. It checks the screen the client opens, the
 * events that reach the recorded server handlers in ServerLog, and the pure distance and bearing
 * rules in TutorialWaypointRules. Each test starts with GokuTutorialClient.logout(null) and ends
 * by closing any screen and logging out again, so no lesson, notice or waypoint carries over. The
 * tests tick once before looking for an opened card.
 */
package com.brarato.yggdrasilremake.common.zenkai.tutorialcourse;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuLessonScreen;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialClient;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialWaypoint;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.components.Button;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Goku lesson course and tutorial dungeon waypoint. */
class TutorialCourseJobsTest extends Hosted {

    /**
     * Texts are fixed and progress is 1 of 3; only nonce, revision, stage, channel, code and the
     * confirmable and active flags vary between tests.
     */
    static TutorialCourseNet.Frame frame(UUID nonce, long rev, String stage, String channel, String code, boolean confirmable, boolean active) {
        return new TutorialCourseNet.Frame(nonce, rev, stage, 1, 3, channel, "basics", "", "", "Hello", "Press {tecla:JUMP}",
                "", "", "", confirmable, active, false, 0, 0, 0, code, "", -1);
    }

    @BeforeEach
    void freshCourse() {
        GokuTutorialClient.logout(null);
    }

    @AfterEach
    void leaveCourse() {
        host.mc.m_91152_(null);
        GokuTutorialClient.logout(null);
    }

    @Test
    void lessonFrameOpensCardAndConfirmReachesServer() {
        UUID nonce = UUID.randomUUID();
        TutorialCourseNet.send(host.serverPlayer, frame(nonce, 4, "basics", "DIALOG", "jump", true, true));
        // The frame is already stored on the client when send returns, before any tick;
        // Loopback.errors() explains a failed delivery.
        assertEquals(nonce, GokuTutorialClient.frame().nonce(), Loopback.errors().toString());
        host.tick(1);
        GokuLessonScreen screen = assertInstanceOf(GokuLessonScreen.class, host.mc.f_91080_);
        // The first Button among the screen's children is taken as the confirm button.
        Button next = (Button) screen.m_6702_().stream().filter(w -> w instanceof Button).findFirst().orElseThrow();
        // The log is cleared just before the press, so only the events the click sends are
        // counted.
        ServerLog.clear();
        next.m_5691_();
        List<ServerLog.Entry> got = ServerLog.entries("TutorialGokuLessons.receber");
        assertEquals(1, got.size(), ServerLog.lines() + " " + Loopback.errors());
        TutorialCourseNet.Event e = (TutorialCourseNet.Event) got.get(0).args().get(1);
        // The event echoes the frame's nonce, revision 4 and stage, with action confirm, so it can
        // be matched to the lesson shown.
        assertEquals(List.of(nonce, 4L, "basics", "confirm"), List.of(e.nonce(), e.revision(), e.stage(), e.action()));
        // The same press is also logged once by CharacterTutorialController.receber.
        assertEquals(1, ServerLog.entries("CharacterTutorialController.receber").size(), "lessons declined: controller gets it");
    }

    @Test
    void lateRevisionIsDroppedAndInactiveFrameClosesTheCard() {
        UUID nonce = UUID.randomUUID();
        TutorialCourseNet.send(host.serverPlayer, frame(nonce, 5, "basics", "DIALOG", "jump", true, true));
        // Revision 3 for the same nonce is lower than 5, so it is dropped even though its stage
        // differs.
        TutorialCourseNet.send(host.serverPlayer, frame(nonce, 3, "other", "DIALOG", "jump", true, true));
        assertEquals(5L, GokuTutorialClient.frame().revision(), "older revision of the same lesson ignored");
        host.tick(1);
        assertInstanceOf(GokuLessonScreen.class, host.mc.f_91080_);
        // Revision 6 with active false closes the open card at once, without a tick, and leaves
        // the client inactive.
        TutorialCourseNet.send(host.serverPlayer, frame(nonce, 6, "basics", "DIALOG", "jump", true, false));
        assertNull(host.mc.f_91080_, "inactive lesson closes the card");
        assertFalse(GokuTutorialClient.active());
    }

    @Test
    void frameTextsShareOneEnvelope() {
        String big = "x".repeat(5000);
        // Every text starts at 5000 characters and each is cut to its own limit: title 160, footer
        // 512, button 64, text 1680, touch text 1680. Sending then gives no Loopback errors, and
        // the client keeps 1680 characters of text.
        TutorialCourseNet.Frame f = new TutorialCourseNet.Frame(UUID.randomUUID(), 1, "s", 0, 1, "HUD", "", "", "",
                big, big, big, big, big, false, true, false, 0, 0, 0, "", "", -1);
        assertEquals(List.of(160, 512, 64, 1680, 1680), List.of(f.title().length(), f.footer().length(), f.button().length(),
                f.text().length(), f.touchText().length()));
        TutorialCourseNet.send(host.serverPlayer, f);
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        assertEquals(1680, GokuTutorialClient.frame().text().length());
    }

    @Test
    void dungeonLessonSendsReadyAndTakesTheMatchingSnapshot() throws Exception {
        // After one tick, a HUD frame with code DUNGEON_ENTER makes the client report readiness,
        // logged as TutorialDungeonWaypoint.ready with the session token as its second argument.
        TutorialCourseNet.send(host.serverPlayer, frame(UUID.randomUUID(), 1, "dungeon_raid", "HUD", "DUNGEON_ENTER", false, true));
        host.tick(1);
        List<ServerLog.Entry> ready = ServerLog.entries("TutorialDungeonWaypoint.ready");
        assertEquals(1, ready.size(), ServerLog.lines() + " " + Loopback.errors());
        UUID token = (UUID) ready.get(0).args().get(1);
        String dim = host.mc.f_91073_.m_46472_().m_135782_().toString();
        // The snapshot reuses that token and the client's current dimension at revision 2 with
        // active true, so the client keeps it.
        TutorialWaypointNet.send(host.serverPlayer, new TutorialWaypointNet.Snapshot(token, 2, true, dim, "raid", -1,
                UUID.randomUUID(), 10, 64, 10, 2f));
        assertNotNull(snapshot(), Loopback.errors().toString());
        // a stale revision or another session's token is ignored; an inactive one clears
        TutorialWaypointNet.send(host.serverPlayer, TutorialWaypointNet.Snapshot.off(token, 2));
        assertNotNull(snapshot());
        TutorialWaypointNet.send(host.serverPlayer, TutorialWaypointNet.Snapshot.off(UUID.randomUUID(), 9));
        assertNotNull(snapshot());
        // Revision 3 with the matching token is newer than 2, so this inactive snapshot clears the
        // field.
        TutorialWaypointNet.send(host.serverPlayer, TutorialWaypointNet.Snapshot.off(token, 3));
        assertNull(snapshot());
    }

    private static Object snapshot() throws Exception {
        // Reads the private static field snapshot by reflection; renaming that field makes every
        // caller throw NoSuchFieldException.
        Field f = GokuTutorialWaypoint.class.getDeclaredField("snapshot");
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    void noticesQueueOnceOpenOnTickAndAnInactiveOneClosesIt() {
        UUID nonce = UUID.randomUUID();
        // A NOTICE frame goes to the dialog queue rather than frame(); sending it twice queues it
        // once, since pendingDialog is false once the first has opened.
        TutorialCourseNet.Frame notice = frame(nonce, 1, "keys", "NOTICE", "notice_chave_dungeon", false, true);
        TutorialCourseNet.send(host.serverPlayer, notice);
        TutorialCourseNet.send(host.serverPlayer, notice);
        assertNull(GokuTutorialClient.frame(), "a notice is not the lesson");
        assertTrue(GokuTutorialClient.pendingDialog());
        host.tick(1);
        GokuLessonScreen screen = assertInstanceOf(GokuLessonScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        assertTrue(screen.isNotice());
        assertFalse(GokuTutorialClient.pendingDialog(), "the duplicate was not queued");
        // the key-forge acknowledgement takes over the open dungeon-key notice
        TutorialCourseNet.send(host.serverPlayer, frame(nonce, 2, "forge", "NOTICE", "KEYFORGE_ACK", false, true));
        // The acknowledgement reuses the open screen object instead of opening or queueing
        // another; its inactive revision 3 then closes it.
        assertSame(screen, host.mc.f_91080_);
        assertFalse(GokuTutorialClient.pendingDialog());
        TutorialCourseNet.send(host.serverPlayer, frame(nonce, 3, "forge", "NOTICE", "KEYFORGE_ACK", false, false));
        assertNull(host.mc.f_91080_);
    }

    @Test
    void waypointPicksTheNearestLiveMenuNpcAndPointsAtIt() {
        // These UUIDs differ only in the low bits, 1 and 2, which gives a known order for the
        // tie-break.
        UUID a = new UUID(0, 1), b = new UUID(0, 2);
        var far = new TutorialWaypointRules.Candidate(a, "overworld", "menunpc", "Raid", 30, 64, 0, 2f, true, true);
        var tieB = new TutorialWaypointRules.Candidate(b, "overworld", "menunpc", "RAID", 10, 64, 0, 2f, true, true);
        var tieA = new TutorialWaypointRules.Candidate(a, "overworld", "menunpc", "raid", -10, 64, 0, 2f, true, true);
        var dead = new TutorialWaypointRules.Candidate(new UUID(0, 0), "overworld", "menunpc", "raid", 1, 64, 0, 2f, false, true);
        var other = new TutorialWaypointRules.Candidate(new UUID(0, 0), "overworld", "boss", "raid", 1, 64, 0, 2f, true, true);
        // tieA and tieB are both 10 blocks away and a is the lower UUID, so a wins. far is 30
        // away, dead has its first flag false, and other is of type boss rather than menunpc. Both
        // dead and other would win at distance 1 if they counted, and names match regardless of
        // case.
        assertEquals(a, TutorialWaypointRules.nearest(List.of(far, tieB, tieA, dead, other), "overworld", "raid", 0, 64, 0).orElseThrow().uuid(),
                "equal distance: lower UUID");
        // From z=300, far is about 301.5 blocks away, past the 256-block limit; a different
        // dimension also yields nothing.
        assertTrue(TutorialWaypointRules.nearest(List.of(far), "overworld", "raid", 0, 64, 300).isEmpty(), "beyond 256 blocks");
        assertTrue(TutorialWaypointRules.nearest(List.of(far), "the_nether", "raid", 0, 64, 0).isEmpty());
        // With yaw 0, (0, 1) has bearing 0 and (-1, 0) has π/2; yaw 350 and -10 give the same
        // bearing, so the yaw wraps by 360.
        assertEquals(0.0, TutorialWaypointRules.bearing(0, 1, 0), 1e-9);
        assertEquals(Math.PI / 2, TutorialWaypointRules.bearing(-1, 0, 0), 1e-9);
        assertEquals(TutorialWaypointRules.bearing(1, 1, 350), TutorialWaypointRules.bearing(1, 1, -10), 1e-9);
        // (0.1, 1) lies about 5.7 degrees off the axis, inside 8, so the indicator stays at 0; (1,
        // 1) at 45 degrees does not.
        assertEquals(0.0, TutorialWaypointRules.indicatorBearing(0.1, 1, 0), "inside 8 degrees stays centred");
        assertNotEquals(0.0, TutorialWaypointRules.indicatorBearing(1, 1, 0));
    }
}
