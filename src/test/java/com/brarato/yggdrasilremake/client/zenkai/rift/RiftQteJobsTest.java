/*
 * Drives the client's rift QTE and rift cutscene by sending their packets to the server player,
 * then checks key forwarding and the camera mode. The QTE test presses keys through the host and
 * counts the server's press entries in the log. Both tests send the stop packet in finally, so the
 * camera is put back even when an assertion fails.
 */
package com.brarato.yggdrasilremake.client.zenkai.rift;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.net.RiftCutsceneS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.RiftQteS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraft.client.CameraType;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The rift QTE; each key press goes to the server, the expected key advances and wraps. */
class RiftQteJobsTest extends Hosted {

    @Test
    void qteKeysReachServerAndPoseCameraComesBack() {
        // The starting camera mode is saved before any packet, so the last checks can compare
        // against it.
        CameraType before = host.mc.f_91066_.m_92176_();
        try {
            // Mode byte 0 starts the QTE with 60 and the expected keys z then Space. The pose
            // switches the camera to third person.
            ZenkaiNet.sendTo(host.serverPlayer, new RiftQteS2C((byte) 0, 60, List.of("z", "Space"), "kamehameha"));
            assertTrue(RiftClient.isActive());
            assertEquals(CameraType.THIRD_PERSON_BACK, host.mc.f_91066_.m_92176_(), "pose shown in third person");

            host.key(GLFW.GLFW_KEY_Z);
            assertEquals(1, RiftClient.expectIndex());
            host.key(GLFW.GLFW_KEY_Z);
            assertEquals(1, RiftClient.expectIndex(), "a wrong key is sent but does not advance");
            host.key(GLFW.GLFW_KEY_SPACE);
            assertEquals(0, RiftClient.expectIndex(), "wraps after the last key");
            host.key(GLFW.GLFW_KEY_Q);
            // Z, Z and Space give three entries. Q is not one of this QTE's keys and adds none.
            assertEquals(3, ServerLog.entries("RiftManager.handleQtePress").size(), ServerLog.lines().toString());

            // With a chat screen open, the Z press goes to the screen, so the count must stay at
            // three.
            host.mc.m_91152_(new net.minecraft.client.gui.screens.ChatScreen(""));
            host.key(GLFW.GLFW_KEY_Z);
            host.mc.m_91152_(null);
            assertEquals(3, ServerLog.entries("RiftManager.handleQtePress").size(), "typing in a screen is no QTE press");
        } finally {
            // Mode byte 1 with an empty key list ends the QTE.
            ZenkaiNet.sendTo(host.serverPlayer, new RiftQteS2C((byte) 1, 0, List.of(), ""));
        }
        assertFalse(RiftClient.isActive());
        assertEquals(before, host.mc.f_91066_.m_92176_(), "camera restored");
        // Once the QTE has ended, Z is no longer forwarded.
        host.key(GLFW.GLFW_KEY_Z);
        assertEquals(3, ServerLog.entries("RiftManager.handleQtePress").size());
    }

    @Test
    void cutsceneStartedTwiceStillRestoresTheCamera() {
        CameraType before = host.mc.f_91066_.m_92176_();
        // The final comparison only proves something if the starting mode differs from the one the
        // scene sets.
        assertNotEquals(CameraType.THIRD_PERSON_BACK, before);
        try {
            ZenkaiNet.sendTo(host.serverPlayer, new RiftCutsceneS2C(RiftCutsceneS2C.START, host.player.m_19879_(), 40));
            // The second start must not save the third-person mode set by the first one as the
            // camera to restore.
            ZenkaiNet.sendTo(host.serverPlayer, new RiftCutsceneS2C(RiftCutsceneS2C.START, host.player.m_19879_(), 40));
            assertEquals(CameraType.THIRD_PERSON_BACK, host.mc.f_91066_.m_92176_());
        } finally {
            ZenkaiNet.sendTo(host.serverPlayer, RiftCutsceneS2C.stop());
        }
        assertFalse(RiftCutsceneClient.isActive());
        assertEquals(before, host.mc.f_91066_.m_92176_(), "camera from before the first start");
    }
}
