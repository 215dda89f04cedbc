/*
 * Checks that GalaxyDimension.isGalaxy accepts only the galaxy level key and rejects null. The
 * Titan cannon must succeed when used in a client level built for that key. GalaxyOrbits.posAt
 * must place a body on a circle around its centre, given a radius, a period, a phase in degrees
 * and a time in ticks.
 */
package com.brarato.yggdrasilremake.common.zenkai.galaxy;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** In the galaxy the Titan cannon fires; planets move on their orbits. */
class GalaxyJobsTest extends Hosted {

    @Test
    void titanCannonWorksInTheGalaxyOnly() {
        ClientLevel galaxy = new ClientLevel(host.mc.m_91403_(), GalaxyDimension.LEVEL_KEY);
        assertTrue(GalaxyDimension.isGalaxy(galaxy.m_46472_()));
        assertFalse(GalaxyDimension.isGalaxy(host.player.m_9236_().m_46472_()));
        assertFalse(GalaxyDimension.isGalaxy(null));
        ItemStack cannon = new ItemStack(ZenkaiItems.TITAN_CANNON.get());
        host.player.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, cannon);
        try {
            assertEquals(InteractionResult.SUCCESS, cannon.m_41720_().m_7203_(galaxy, host.player, InteractionHand.MAIN_HAND).m_19089_());
        } finally {
            // The main hand is emptied in finally so the cannon does not carry over into other
            // tests.
            host.player.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
    }

    @Test
    void orbitPositions() {
        // Centre (100, -50) at y 64, radius 10, period 2400, phase 0 and time 0 put the body at x
        // 110, z -50, at the centre's height.
        Vec3 start = GalaxyOrbits.posAt(100, -50, 64, 10, 2400, 0, 0);
        assertEquals(110, start.f_82479_, 1e-9);
        assertEquals(-50, start.f_82481_, 1e-9);
        assertEquals(64, start.f_82480_, 1e-9);
        Vec3 half = GalaxyOrbits.posAt(100, -50, 64, 10, 2400, 0, 3600);
        assertEquals(90, half.f_82479_, 1e-9, "1200 ticks past a full turn: half an orbit");
        // With a period of 0 the time is ignored. A phase of 90 puts the body at x 0, z 10, one
        // radius along +z.
        Vec3 still = GalaxyOrbits.posAt(0, 0, 0, 10, 0, 90, 123456);
        assertEquals(0, still.f_82479_, 1e-9, "no period: stays at its phase");
        assertEquals(10, still.f_82481_, 1e-9);
    }
}
