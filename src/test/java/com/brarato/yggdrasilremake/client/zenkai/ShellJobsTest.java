/*
 * Checks client shell features by pressing keys and clicking screens through the test host. Keys O
 * and B are pressed and then ticked, because ZenkaiKeys dispatches on the tick. Their effects are
 * read from the server log or from the chat lines shown to the player. The title tests open the
 * vanilla TitleScreen, expect it to be swapped for ZenkaiTitleScreen, and click regions of the art
 * after scaling them to the screen. TitleMenuConfig and the autoclick permission are global, so
 * each test that changes them restores them in finally.
 */
package com.brarato.yggdrasilremake.client.zenkai;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.gui.ZenkaiTitleScreen;
import com.brarato.yggdrasilremake.common.zenkai.net.FarmAutoClickS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.mixin.client.zenkai.ConfigMenuScreenMixin;
import com.dragonminez.client.gui.character.ConfigMenuScreen;
import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Keys O and B (ZenkaiKeys tick dispatch) and the title screen swap. */
class ShellJobsTest extends Hosted {

    @Test
    void keyOAsksServerForMissionsOncePerPress() {
        host.key(GLFW.GLFW_KEY_O);
        host.tick(1);
        // The log dump is the failure message, so a miss shows what the server did receive.
        assertEquals(1, ServerLog.entries("MissionsManager.openMenu").size(), ServerLog.lines().toString());
        // Three more ticks with no new press must not repeat the request.
        host.tick(3);
        assertEquals(1, ServerLog.entries("MissionsManager.openMenu").size(), "one press, one request");
    }

    @Test
    void keyBTogglesAutoclickOnlyWhereServerAllows() {
        var shown = host.player.shownMessages();
        try {
            // With permission off, pressing B must only print the refusal and not toggle anything.
            ZenkaiNet.sendTo(host.serverPlayer, new FarmAutoClickS2C(false));
            host.key(GLFW.GLFW_KEY_B);
            host.tick(1);
            assertTrue(last(shown).contains("only works inside the farms"), last(shown));

            ZenkaiNet.sendTo(host.serverPlayer, new FarmAutoClickS2C(true));
            host.key(GLFW.GLFW_KEY_B);
            host.tick(1);
            assertTrue(last(shown).contains("AUTOCLICK on"), last(shown));
            // A second press with permission on turns autoclick back off.
            host.key(GLFW.GLFW_KEY_B);
            host.tick(1);
            assertTrue(last(shown).contains("AUTOCLICK off"), last(shown));
        } finally {
            ZenkaiNet.sendTo(host.serverPlayer, new FarmAutoClickS2C(false));
        }
    }

    /**
     * Returns the newest message's text, or an empty string when nothing was shown, so the
     * contains checks fail with a readable message.
     */
    private static String last(java.util.List<Component> l) {
        return l.isEmpty() ? "" : l.get(l.size() - 1).getString();
    }

    @Test
    void titleScreenIsSwappedAndItsMultiplayerPieceOpensServerList() {
        host.mc.m_91152_(new TitleScreen());
        Screen t = host.mc.f_91080_;
        assertInstanceOf(ZenkaiTitleScreen.class, t);
        // "multiplayer" piece: 986,735 637x132 on the 1920x1080 art, fitted and centred.
        float f = Math.min(t.f_96543_ / 1920f, t.f_96544_ / 1080f);
        // f is the smaller of the two screen-to-art ratios, so the whole 1920x1080 art fits; x0
        // and y0 split the leftover space to centre it. For screen dimensions 960 and 540, f is
        // 0.5 and both offsets are 0.
        float x0 = (t.f_96543_ - Math.round(1920 * f)) / 2, y0 = (t.f_96544_ - Math.round(1080 * f)) / 2;
        // 318 and 66 are half of the piece's 637x132 size, so the click lands on its centre. On
        // that 960 by 540 screen it lands at (986+318)*0.5 = 652 and (735+66)*0.5 = 400.5.
        t.m_6375_(x0 + (986 + 318) * f, y0 + (735 + 66) * f, 0);
        assertInstanceOf(JoinMultiplayerScreen.class, host.mc.f_91080_);
    }

    @Test
    void titleScreenPlayConnectsToTheConfiguredAddress() {
        TitleMenuConfig.PLAY_IP.set("play.zenkai.test:25570");
        try {
            host.mc.m_91152_(new TitleScreen());
            Screen t = host.mc.f_91080_;
            // "play" piece: 298,589 782x132 on the 1920x1080 art.
            float f = Math.min(t.f_96543_ / 1920f, t.f_96544_ / 1080f);
            float x0 = (t.f_96543_ - Math.round(1920 * f)) / 2, y0 = (t.f_96544_ - Math.round(1080 * f)) / 2;
            // Same fit as above; 391 and 66 are half of 782x132, aiming at the centre of the play
            // piece.
            t.m_6375_(x0 + (298 + 391) * f, y0 + (589 + 66) * f, 0);
            ConnectScreen c = assertInstanceOf(ConnectScreen.class, host.mc.f_91080_);
            // The configured PLAY_IP, with its port, must reach the ConnectScreen unchanged.
            assertEquals("play.zenkai.test:25570", c.address().toString());
        } finally {
            TitleMenuConfig.PLAY_IP.set("");
        }
    }

    @Test
    void titleScreenKeptWhenOptionOff() {
        // With the option off, the screen setter must leave the vanilla instance in place.
        TitleMenuConfig.ENABLED.set(false);
        try {
            TitleScreen vanilla = new TitleScreen();
            host.mc.m_91152_(vanilla);
            assertSame(vanilla, host.mc.f_91080_);
        } finally {
            TitleMenuConfig.ENABLED.set(true);
        }
    }

    @Test
    void dmzOptionsMenuGetsTheZenkaiRows() throws Exception {
        ConfigMenuScreen menu = new ConfigMenuScreen();
        // What the mixin does at the tail of initializeConfigOptions, on the screen's own list.
        ConfigMenuScreenMixin mixin = new ConfigMenuScreenMixin();
        var rows = ConfigMenuScreenMixin.class.getDeclaredField("configOptions");
        rows.setAccessible(true);
        rows.set(mixin, menu.configOptions);
        var inject = ConfigMenuScreenMixin.class.getDeclaredMethod("zenkaismp$addTargetHudOptions", org.spongepowered.asm.mixin.injection.callback.CallbackInfo.class);
        inject.setAccessible(true);
        // The CallbackInfo is not cancellable, matching an injection at the tail of the method.
        inject.invoke(mixin, new org.spongepowered.asm.mixin.injection.callback.CallbackInfo("initializeConfigOptions", false));
        assertEquals(15, menu.configOptions.size(), "legacy GUI, target HUD and its scale, ten toggles, ki volume");
        // Every added row must be the menu's own ConfigOption type.
        assertTrue(menu.configOptions.stream().allMatch(o -> o instanceof ConfigMenuScreen.ConfigOption));
    }
}
