/*
 * Sends server-to-client tracker and badge messages through the loopback and checks what the
 * client HUD holds afterwards. A tracker sync is encoded, decoded and stored whole as the HUD's
 * current tracker. Badge messages flip a private static flag, which is read by reflection. The
 * stored tracker is static, so the test clears it in finally.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.net.MissionsBadgeS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TrackerSyncS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The quest tracker panel and the missions badge, pushed by the server. */
class TrackerHudJobsTest extends Hosted {

    static boolean badge() throws Exception {
        // The badge flag is private and static, hence the reflective read with a null receiver.
        Field f = ZenkaiTrackerHud.class.getDeclaredField("badge");
        f.setAccessible(true);
        return (boolean) f.get(null);
    }

    /** A tracker sync (with an optional side section) lands whole in the HUD; the badge turns on and off. */
    @Test
    void trackerAndBadge() throws Exception {
        TrackerSyncS2C.Section story = new TrackerSyncS2C.Section((byte) 1, Component.m_237113_("Raditz"),
                List.of(new TrackerSyncS2C.Line((byte) 0, Component.m_237113_("Find Goku")),
                        new TrackerSyncS2C.Line((byte) 1, (byte) 0, Component.m_237113_("Go to the house"))));
        // The story section has a line with an extra byte and the side section is null, so both
        // the longer line form and the empty side go through encoding.
        TrackerSyncS2C msg = new TrackerSyncS2C(story, null,
                List.of(new TrackerSyncS2C.MissionLine((byte) 0, "Kill 10", 3, 10, false)),
                List.of(new TrackerSyncS2C.Waypoint(Component.m_237113_("House"), "minecraft:overworld", 1, 2, 3, 0xFF00FF)));
        try {
            ZenkaiNet.sendTo(host.serverPlayer, msg);
            TrackerSyncS2C got = ZenkaiTrackerHud.current();
            // A null here usually means decoding failed, so the loopback errors are shown as the
            // failure message.
            assertNotNull(got, Loopback.errors().toString());
            assertTrue(msg.samePayload(got), "decoded the same content");
            assertNull(got.side);
            ZenkaiNet.sendTo(host.serverPlayer, new MissionsBadgeS2C(true));
            assertTrue(badge());
            ZenkaiNet.sendTo(host.serverPlayer, new MissionsBadgeS2C(false));
            assertFalse(badge());
            assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        } finally {
            // Resets the HUD's stored tracker so later tests start without one.
            ZenkaiTrackerHud.accept(null);
        }
    }
}
