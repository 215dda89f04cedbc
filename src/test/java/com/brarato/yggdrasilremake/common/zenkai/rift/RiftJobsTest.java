/*
 * Checks how RiftPortalEntity reacts to right-clicks and ticks through the recording handlers
 * installed in RiftPortalHooks. Their calls land in ServerLog as RiftPortalHooks.handler.enter and
 * RiftPortalHooks.sweeper.sweep, and each assertion counts those entries. The second test also
 * covers how tier names map to tier constants and how the tier and rift id are loaded, saved and
 * normalised in NBT.
 */
package com.brarato.yggdrasilremake.common.zenkai.rift;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import org.junit.jupiter.api.Test;

/** A rift portal sends the player who right-clicks it to the server's rift; the sweep and the saved tier. */
class RiftJobsTest extends Hosted {

    private static RiftPortalEntity portal(net.minecraft.world.level.Level level) {
        return RiftEntities.PORTAL.get().m_20615_(level);
    }

    @Test
    void rightClickEntersTheRift() {
        RiftPortalEntity p = portal(host.serverPlayer.m_9236_());
        // Only the main hand enters: the off hand returns PASS and logs nothing, as the single
        // enter entry below shows.
        assertEquals(InteractionResult.PASS, p.m_6096_(host.serverPlayer, InteractionHand.OFF_HAND));
        assertEquals(InteractionResult.CONSUME, p.m_6096_(host.serverPlayer, InteractionHand.MAIN_HAND));
        var entered = ServerLog.entries("RiftPortalHooks.handler.enter");
        assertEquals(1, entered.size(), ServerLog.lines().toString());
        // The handler's second argument is the clicked portal itself, so the receiver knows which
        // portal was used.
        assertSame(p, entered.get(0).args().get(1));

        p.setDecor(true);
        assertEquals(InteractionResult.PASS, p.m_6096_(host.serverPlayer, InteractionHand.MAIN_HAND), "decor portals do nothing");
        // A portal in the client-side player's level answers SUCCESS but logs no enter call, so
        // the count stays at one.
        assertEquals(InteractionResult.SUCCESS, portal(host.player.m_9236_()).m_6096_(host.player, InteractionHand.MAIN_HAND));
        assertEquals(1, ServerLog.entries("RiftPortalHooks.handler.enter").size());
    }

    @Test
    void sweepEveryTwentyTicksTierAndIdRules() {
        RiftPortalEntity p = portal(host.serverPlayer.m_9236_());
        // At tick 20 the portal sweeps and at tick 21 it does not, giving exactly one sweep entry;
        // once decor is set, tick 40 adds none.
        p.f_19797_ = 20;
        p.m_8119_();
        p.f_19797_ = 21;
        p.m_8119_();
        assertEquals(1, ServerLog.entries("RiftPortalHooks.sweeper.sweep").size(), ServerLog.lines().toString());
        p.setDecor(true);
        p.f_19797_ = 40;
        p.m_8119_();
        assertEquals(1, ServerLog.entries("RiftPortalHooks.sweeper.sweep").size(), "decor portals are not swept");

        // tierOf ignores surrounding spaces and case, so Médio maps to purple and HARD to red; an
        // unknown name such as laranja and null both fall back to blue.
        assertEquals(RiftPortalEntity.TIER_PURPLE, RiftPortalEntity.tierOf(" Médio "));
        assertEquals(RiftPortalEntity.TIER_RED, RiftPortalEntity.tierOf("HARD"));
        assertEquals(RiftPortalEntity.TIER_BLUE, RiftPortalEntity.tierOf("laranja"));
        assertEquals(RiftPortalEntity.TIER_BLUE, RiftPortalEntity.tierOf(null));
        CompoundTag saved = new CompoundTag();
        // A stored tier of 9 loads as TIER_ORANGE and the id comes back lower-cased; a tier of -2
        // is saved as TIER_BLUE, and a null id reads back as the empty string.
        saved.m_128344_("RiftTier", (byte) 9);
        saved.m_128359_("RiftId", "Frieza_79");
        RiftPortalEntity loaded = portal(host.serverPlayer.m_9236_());
        loaded.m_20258_(saved);
        assertEquals(RiftPortalEntity.TIER_ORANGE, loaded.tier());
        assertEquals("frieza_79", loaded.riftId());
        loaded.setTier((byte) -2);
        assertEquals(RiftPortalEntity.TIER_BLUE, loaded.m_20240_(new CompoundTag()).m_128445_("RiftTier"));
        loaded.setRiftId(null);
        assertEquals("", loaded.riftId());
    }
}
