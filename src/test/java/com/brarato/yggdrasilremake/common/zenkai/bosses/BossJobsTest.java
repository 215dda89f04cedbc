/*
 * Drives boss support entities, the boss menu and the Gomah cutscene through the hosted client and
 * server. Entities are spawned in the server level and ticked by hand to check clip timing and
 * lifetime, while a tree made in the client's level shows that local fruit changes do not stick.
 * The menu test opens the screen through a packet, renders it once and records GeckoLib's entity
 * pre-render events with a temporary listener. The cutscene is started and stopped by the same
 * BossFxS2C kind, with only one value changed.
 */
package com.brarato.yggdrasilremake.common.zenkai.bosses;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient;
import com.brarato.yggdrasilremake.client.zenkai.gui.BossMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonKit;
import com.brarato.yggdrasilremake.client.zenkai.transform.GomahCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.BossFxS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenBossMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.Loopback;
import software.bernie.geckolib.event.GeoRenderEvent;
import org.junit.jupiter.api.Test;

/** Boss support entities as the server drives them (animation clip and lifetime, fruit mask); the boss menu's INFO tab; the Gomah cutscene. */
class BossJobsTest extends Hosted {

    @Test
    void blackSmokeShenronPlaysItsClipAndLeaves() {
        // The server level makes the entity run its own server-side tick and removal.
        ServerLevel level = host.serverPlayer.m_284548_();
        BlackSmokeShenronEntity dragon = BossEntities.BLACK_SMOKE_SHENRON.get().m_20615_(level);
        // The true argument marks the clip as looping, yet the stored name stays rugido.
        dragon.playAnim("rugido", 2, true);
        assertEquals("rugido", dragon.currentAnim(), "the loop mark is not part of the clip name");
        // A ttl of 3 against a 2-tick clip: two ticks end the clip, and the third removes the
        // entity.
        dragon.setTtl(3);
        dragon.m_8119_();
        dragon.m_8119_();
        assertEquals("", dragon.currentAnim(), "the clip ends after its ticks");
        assertFalse(dragon.m_213877_());
        dragon.m_8119_();
        assertTrue(dragon.m_213877_(), "removed when its time is up");

        BlackSmokeShenronEntity other = BossEntities.BLACK_SMOKE_SHENRON.get().m_20615_(level);
        // A clip name made only of whitespace is ignored.
        other.playAnim(" ", 5, false);
        assertEquals("", other.currentAnim(), "a blank clip is ignored");
        // A negative ttl is handled like any ttl below 1, so one tick removes the entity.
        other.setTtl(-7);
        other.m_8119_();
        assertTrue(other.m_213877_(), "a ttl below 1 removes it on the next tick");
    }

    @Test
    void treeOfMightFruitMask() {
        TreeOfMightEntity tree = BossEntities.TREE_OF_MIGHT.get().m_20615_(host.serverPlayer.m_9236_());
        assertEquals(0, tree.fruitMask(), "starts without fruit");
        tree.setFruit(0, true);
        tree.setFruit(2, true);
        tree.setFruit(23, true);
        tree.setFruit(0, false);
        // Bit n is fruit n. Setting 0, 2 and 23 and then clearing 0 leaves 4 + 8388608 = 8388612.
        assertEquals((1 << 2) | (1 << 23), tree.fruitMask());
        assertTrue(tree.fruitVisible(23));
        assertFalse(tree.fruitVisible(0));
        tree.clearFruits();
        assertEquals(0, tree.fruitMask());

        // This tree is made in the client's level, where setFruit leaves the mask at 0.
        TreeOfMightEntity seen = BossEntities.TREE_OF_MIGHT.get().m_20615_(host.player.m_9236_());
        seen.setFruit(1, true);
        assertEquals(0, seen.fruitMask(), "the client only shows what the server syncs");
    }

    /** The INFO tab shows a turning portrait of a boss that is a registered NPC, drawn by the renderer the mod registered for it. */
    @Test
    void infoTabDrawsAnNpcBossPortrait() {
        // This registry id keys both the menu entry and the preview cache checked below.
        String cell = "zenkaismp:npc_cell_max";
        List<Entity> drawn = new ArrayList<>();
        Consumer<GeoRenderEvent.Entity.Pre> seen = e -> drawn.add(e.getEntity());
        // The listener runs at normal priority, skips cancelled events, and records each entity
        // GeckoLib starts to render.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, GeoRenderEvent.Entity.Pre.class, seen);
        try {
            ZenkaiNet.sendTo(host.serverPlayer, new OpenBossMenuS2C(List.of(new OpenBossMenuS2C.Entry("cell_max", "Cell Max", cell, "",
                    List.of(), List.of(), "", List.of(), List.of(), 0, -1, -1, false, false, true, "", 5000, 120, 110, 1f, null)), 180));
            BossMenuScreen menu = assertInstanceOf(BossMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
            // A single render of the open menu is enough to draw and cache the portrait.
            menu.m_88315_(new GuiGraphics(host.mc, null), 0, 0, 0f);
        } finally {
            // Unregistering in finally stops the listener from recording renders in later tests.
            MinecraftForge.EVENT_BUS.unregister(seen);
        }
        assertNotNull(DungeonKit.preview(cell), "the portrait drew and was kept");
        // The cached preview must be the only entity drawn in that render.
        assertEquals(List.of(DungeonKit.preview(cell)), drawn, "drawn by the NPC's GeckoLib renderer");
    }

    @Test
    void gomahCineStartsTheCutsceneAndTakesTheCamera() {
        // The value 1f starts the cutscene at the player's position. The finally block sends the
        // same packet with 0f to end it.
        ZenkaiNet.sendTo(host.serverPlayer, BossFxS2C.at(BossFxS2C.GOMAH_CINE, host.serverPlayer.m_20182_(), 0f, 1f, 0, 0));
        try {
            assertTrue(GomahCinema.ativa(), "the cutscene started");
            // A non-null shot from computeShot shows that the cutscene owns the camera.
            assertNotNull(BossCinematicClient.computeShot(0f), "the cutscene holds the camera");
        } finally {
            ZenkaiNet.sendTo(host.serverPlayer, BossFxS2C.at(BossFxS2C.GOMAH_CINE, host.serverPlayer.m_20182_(), 0f, 0f, 0, 0));
        }
        assertFalse(GomahCinema.ativa(), "param 0 ends it");
        assertNull(BossCinematicClient.computeShot(0f));
    }
}
