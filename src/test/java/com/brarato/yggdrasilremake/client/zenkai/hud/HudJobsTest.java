/*
 * Checks client HUD behaviour by driving the event bus and the host's tick loop. Locking onto
 * another player sends TargetInfoC2S requests, which the loopback records and the server log shows
 * arriving. Cancelling overlay events hides the vanilla hearts everywhere and hides the air bar
 * only while the client level is the galaxy dimension. Draw calls made between a DMZ overlay's Pre
 * and Post events are measured into screen zones. The lock-on target and the client level are
 * static or shared state, so each test puts them back in a finally block.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.server.ServerLog;
import com.dragonminez.client.events.LockOnEvent;
import com.mojang.authlib.GameProfile;
import java.lang.reflect.Field;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Target inspect (lock-on drives the BP/senzu round trip) and vanilla hearts hidden under DMZ, air bar hidden in the galaxy; DMZ HUD zones the tutorial avoids. */
class HudJobsTest extends Hosted {

    /**
     * The lock-on target is a private static field, so it is set by reflection with a null
     * receiver; null clears the lock.
     */
    private static void lock(LivingEntity target) throws Exception {
        Field f = LockOnEvent.class.getDeclaredField("lockedTarget");
        f.setAccessible(true);
        f.set(null, target);
    }

    private static long requests() {
        // Counts every client-to-server TargetInfoC2S entry in the loopback log since it was last
        // cleared.
        return Loopback.sent().stream().filter(s -> s.startsWith("C2S") && s.endsWith(" TargetInfoC2S")).count();
    }

    @Test
    void lockingAPlayerAsksServerForItsInfoEverySecond() throws Exception {
        RemotePlayer other = new RemotePlayer(host.mc.f_91073_, new GameProfile(UUID.randomUUID(), "Rival"));
        try {
            // Locking the local player must produce no request even after several ticks.
            lock(host.player);
            host.tick(3);
            assertEquals(0, requests(), "own player is never a target");

            lock(other);
            host.tick(1);
            assertEquals(1, requests(), "new target asks at once");
            var req = ServerLog.entries("TargetHudModule.handleRequest");
            assertEquals(1, req.size(), ServerLog.lines().toString());
            // Argument 1 of the logged server call is the requested entity's id, so the server
            // received the locked player.
            assertEquals(other.m_19879_(), req.get(0).args().get(1));
            // The first request went out on the lock tick; nineteen more ticks stay silent, and
            // the twentieth sends the refresh.
            host.tick(19);
            assertEquals(1, requests());
            host.tick(1);
            assertEquals(2, requests(), "same target refreshed after 20 ticks");

            // One tick without a target is enough for a re-lock to count as new and ask at once.
            lock(null);
            host.tick(1);
            lock(other);
            host.tick(1);
            assertEquals(3, requests(), "re-locking after a gap asks at once");
        } finally {
            // Clears the static lock and ticks once so no target carries into the next test.
            lock(null);
            host.tick(1);
        }
    }

    @Test
    void vanillaHeartsHiddenOtherOverlaysKept() {
        RenderGuiOverlayEvent.Pre hearts = new RenderGuiOverlayEvent.Pre(host.mc.m_91268_(), null, 0f, VanillaGuiOverlay.PLAYER_HEALTH.type());
        RenderGuiOverlayEvent.Pre air = new RenderGuiOverlayEvent.Pre(host.mc.m_91268_(), null, 0f, VanillaGuiOverlay.AIR_LEVEL.type());
        MinecraftForge.EVENT_BUS.post(hearts);
        MinecraftForge.EVENT_BUS.post(air);
        assertTrue(hearts.isCanceled());
        assertFalse(air.isCanceled(), "air bar stays outside the galaxy");

        var world = host.mc.f_91073_;
        try {
            // Swaps in a client level keyed to the galaxy dimension; the original level is put
            // back in finally.
            host.mc.f_91073_ = new net.minecraft.client.multiplayer.ClientLevel(host.mc.m_91403_(), com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyDimension.LEVEL_KEY);
            RenderGuiOverlayEvent.Pre space = new RenderGuiOverlayEvent.Pre(host.mc.m_91268_(), null, 0f, VanillaGuiOverlay.AIR_LEVEL.type());
            MinecraftForge.EVENT_BUS.post(space);
            assertTrue(space.isCanceled(), "in the galaxy the oxygen bar replaces the air bar");
        } finally {
            host.mc.f_91073_ = world;
        }
    }

    /** What GuiGraphics' fill and blit hand ZonasHud while an overlay draws. */
    private static void draw(GuiGraphics g, int x1, int y1, int x2, int y2) {
        // Forwards a rectangle together with the current pose matrix, and only while ZonasHud is
        // measuring, as fill and blit would.
        if (ZonasHud.medindo) ZonasHud.medir(g.m_280168_().m_85850_().m_252922_(), x1, y1, x2, y2);
    }

    @Test
    void dmzHudDrawsAreMeasuredIntoZones() {
        GuiGraphics g = new GuiGraphics(host.mc, null);
        var window = host.mc.m_91268_();
        NamedGuiOverlay xeno = new NamedGuiOverlay(new ResourceLocation("dragonminez", "xenoversehud"), null);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g, 0f));
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, 0f, VanillaGuiOverlay.AIR_LEVEL.type()));
        // Drawn inside a vanilla overlay's Pre/Post pair; if it were measured, the box would reach
        // 300.
        draw(g, 0, 0, 300, 300);   // a vanilla overlay is not DMZ's HUD
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, 0f, VanillaGuiOverlay.AIR_LEVEL.type()));
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, 0f, xeno));
        g.m_280168_().m_85836_();
        // Translates by (5,5), so measured boxes come out shifted by that offset.
        g.m_280168_().m_252880_(5f, 5f, 0f);
        draw(g, 10, 20, 110, 40);
        // Taken as (20,30)-(50,60). Its union with (10,20)-(110,40) is (10,20)-(110,60), and the
        // (5,5) shift gives the expected (15,25)-(115,65).
        draw(g, 50, 60, 20, 30);   // fill takes its corners in any order
        g.m_280168_().m_85849_();
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, 0f, xeno));
        draw(g, 0, 0, 300, 300);   // after the overlay's Post nothing is measured
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, 0f));

        float[] box = new float[4];
        assertTrue(ZonasHud.caixa(ZonasHud.PLAYER, box));
        // caixa returns true and fills box with the measured PLAYER zone, left, top, right,
        // bottom.
        assertArrayEquals(new float[] {15f, 25f, 115f, 65f}, box);
    }
}
