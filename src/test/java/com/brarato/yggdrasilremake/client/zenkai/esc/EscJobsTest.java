/*
 * Drives the ESC hub and help screens through the test host. Opening a PauseScreen with the menu
 * flag set must yield EscMenuScreen. Buttons are pressed by the click helper, which finds a widget
 * by its rendered caption and clicks its centre after mapping it through an EscMenuLayout. The hub
 * uses the fit layout and the help panel the centered one, so clicks on each must use the matching
 * layout. Results are read from commands the client sent, from the server log and from the current
 * screen. The HUD test checks an override that lasts only from the START to the END render-tick
 * event.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.server.ServerLog;
import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** The ESC hub menu and the help book's client half (/zenkaihelp, the help panel). */
class EscJobsTest extends Hosted {

    /** Clicks the control whose caption is {@code caption}, at its centre in screen coordinates. */
    private static void click(Screen screen, EscMenuLayout layout, String caption) {
        // Captions are compared as the rendered string of EscMenuUi.label, so a caption styled
        // there still matches.
        String text = EscMenuUi.label(caption).getString();
        for (GuiEventListener l : screen.m_6702_()) {
            if (l instanceof AbstractWidget w && w.m_6035_().getString().equals(text)) {
                // The centre is computed in layout units, then scaled and offset into screen
                // units. A widget at 40,10 sized 80x20 gives 80,20, which a layout at 100,50 with
                // scale 2 clicks at 260,90.
                double lx = w.m_252754_() + w.m_5711_() / 2.0, ly = w.m_252907_() + w.m_93694_() / 2.0;
                // The click must be consumed; the caption tells which click failed.
                assertTrue(screen.m_6375_(layout.x() + lx * layout.scale(), layout.y() + ly * layout.scale(), 0), caption);
                return;
            }
        }
        fail("no control " + caption);
    }

    private static EscMenuLayout fit(Screen s) { return EscMenuLayout.fit(s.f_96543_, s.f_96544_); }

    @Test
    void pauseOpensHubAndItsButtonsSendCommands() {
        host.mc.m_91152_(new PauseScreen(true));
        assertInstanceOf(EscMenuScreen.class, host.mc.f_91080_, "pause screen swapped for the hub");
        Screen esc = host.mc.f_91080_;
        // Remembering the list size lets the check below read only the command this click sent.
        int before = host.mc.m_91403_().sentCommands().size();
        click(esc, fit(esc), "Clan");
        assertNull(host.mc.f_91080_, "a command closes the menu");
        assertEquals("clan gui", host.mc.m_91403_().sentCommands().get(before), "sent without its slash");

        host.mc.m_91152_(new PauseScreen(true));
        esc = host.mc.f_91080_;
        click(esc, fit(esc), "Missions");
        assertNull(host.mc.f_91080_);
        // Missions goes through the server's missions handler, not as a chat command.
        assertEquals(1, ServerLog.entries("MissionsManager.openMenu").size(), ServerLog.lines().toString());

        host.mc.m_91152_(new PauseScreen(true));
        esc = host.mc.f_91080_;
        click(esc, fit(esc), "Help");
        Screen help = host.mc.f_91080_;
        assertInstanceOf(EscHelpScreen.class, help);
        // Closing the help must bring back the very same hub instance, not a new one.
        help.m_7379_();
        assertSame(esc, host.mc.f_91080_, "closing help returns to the hub");
    }

    @Test
    void pauseWithoutMenuIsLeftAlone() {
        PauseScreen plain = new PauseScreen(false);
        host.mc.m_91152_(plain);
        assertSame(plain, host.mc.f_91080_, "F3+Esc pause (no menu) is not replaced");
    }

    @Test
    void escapeClosesHubAndMissionsKeyOpensMissions() {
        host.mc.m_91152_(new PauseScreen(true));
        // With the hub open, O opens missions at once, with no tick needed.
        host.key(org.lwjgl.glfw.GLFW.GLFW_KEY_O);
        assertNull(host.mc.f_91080_);
        assertEquals(1, ServerLog.entries("MissionsManager.openMenu").size(), ServerLog.lines().toString());
        host.mc.m_91152_(new PauseScreen(true));
        // 256 is GLFW's Escape key code.
        host.key(256);
        assertNull(host.mc.f_91080_, "Escape closes the hub");
    }

    @Test
    void zenkaihelpOpensHelpPanelWhoseGuideRunsHelp() throws Exception {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher, null));
        // The command is registered into a fresh dispatcher through the Forge event, must return
        // 1, and must open the help panel.
        assertEquals(1, dispatcher.execute("zenkaihelp", (CommandSourceStack) null));
        Screen help = host.mc.f_91080_;
        assertInstanceOf(EscHelpScreen.class, help);

        int before = host.mc.m_91403_().sentCommands().size();
        // The standalone help panel is placed with the centered layout, not the hub's fit layout.
        click(help, EscMenuLayout.centered(help.f_96543_, help.f_96544_), "View /help");
        assertNull(host.mc.f_91080_, "closes before sending");
        assertEquals("help", host.mc.m_91403_().sentCommands().get(before));

        host.mc.m_91152_(new EscHelpScreen(null));
        EscMenuLayout c = EscMenuLayout.centered(host.mc.f_91080_.f_96543_, host.mc.f_91080_.f_96544_);
        // Layout point 100,100 is mapped to screen units the same way the click helper maps widget
        // centres.
        host.mc.f_91080_.m_6375_(c.x() + 100 * c.scale(), c.y() + 100 * c.scale(), 0);
        assertNull(host.mc.f_91080_, "a click outside the panel closes the help (to its null parent)");
    }

    @Test
    void characterAndSagaButtonsSendNewPlayersToRaceSelection() {
        var status = com.dragonminez.common.stats.StatsProvider.of(host.player).getStatus();
        // The player's real flag is saved and restored in finally, because the status object is
        // shared.
        boolean had = status.isHasCreatedCharacter();
        try {
            status.setHasCreatedCharacter(false);
            // Both buttons must send a player without a character to race selection.
            for (String b : new String[] {"Character", "Story Saga"}) {
                host.mc.m_91152_(new PauseScreen(true));
                click(host.mc.f_91080_, fit(host.mc.f_91080_), b);
                assertInstanceOf(com.dragonminez.client.gui.character.RaceSelectionScreen.class, host.mc.f_91080_, b);
            }
            status.setHasCreatedCharacter(true);
            host.mc.m_91152_(new PauseScreen(true));
            click(host.mc.f_91080_, fit(host.mc.f_91080_), "Character");
            assertInstanceOf(com.dragonminez.client.gui.character.CharacterStatsScreen.class, host.mc.f_91080_);
        } finally {
            status.setHasCreatedCharacter(had);
        }
    }

    @Test
    void hubHidesGameHudForEachFrameOnly() {
        var opts = host.mc.f_91066_;
        boolean own = opts.f_92062_;
        host.mc.m_91152_(new PauseScreen(true));
        // A START event while the hub is open sets the options flag f_92062_ for this frame.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.RenderTickEvent(net.minecraftforge.event.TickEvent.Phase.START, 0f));
        assertTrue(opts.f_92062_, "HUD hidden behind the orbit menu");
        var hud = new net.minecraftforge.client.event.RenderGuiEvent.Pre(host.mc.m_91268_(), null, 0f);
        MinecraftForge.EVENT_BUS.post(hud);
        // The HUD pre-render event is also cancelled while the hub is open.
        assertTrue(hud.isCanceled());
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.RenderTickEvent(net.minecraftforge.event.TickEvent.Phase.END, 0f));
        assertEquals(own, opts.f_92062_, "the player's own setting comes back at frame end");
        host.mc.m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.RenderTickEvent(net.minecraftforge.event.TickEvent.Phase.START, 0f));
        assertEquals(own, opts.f_92062_, "no menu, no override");
        // Pairs the last START with an END, as a real frame would.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.RenderTickEvent(net.minecraftforge.event.TickEvent.Phase.END, 0f));
    }
}
