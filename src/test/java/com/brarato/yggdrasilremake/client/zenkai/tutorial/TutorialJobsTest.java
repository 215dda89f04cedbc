/*
 * Clears the tutorial client's state with logout, ticks the host once and reads the lesson
 * handler's entries from the server log. Ten more ticks then show that the request is throttled.
 * Logout runs again in finally, so no frame or timer carries into later tests.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** With no lesson frame yet, the client tick asks the course server with "hello", spaced 2.5 s apart. */
class TutorialJobsTest extends Hosted {

    @Test
    void clientAsksForItsLessonUntilAFrameArrives() {
        GokuTutorialClient.logout(null);
        try {
            host.tick(1);
            var got = ServerLog.entries("TutorialGokuLessons.receber");
            assertEquals(1, got.size(), ServerLog.lines() + " " + Loopback.errors());
            assertTrue(got.get(0).toString().contains("hello"), got.get(0).toString());
            host.tick(10);
            // Ten ticks are half a second at the game's 20 ticks per second, well inside 2.5 s.
            assertEquals(1, ServerLog.entries("TutorialGokuLessons.receber").size(), "not again within 2.5 s");
        } finally {
            GokuTutorialClient.logout(null);
        }
    }
}
