/*
 * Exercises farm, key-forge, skins, dragon-ball tracker, saga-lock, leaderboard and super-dash
 * packets over the loopback network. Tests open screens with S2C packets, click or press keys on
 * the client, and compare the server calls logged by ServerLog. Click points are computed from the
 * layout helpers' rectangles. The forge flow shows that a second action waits until the server's
 * answer refreshes the screen. Features with static client state (auto-click, saga lock, super
 * dash, feature options, player skills) are reset in finally blocks so later tests start with them
 * off.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.ClientSagaLock;
import com.brarato.yggdrasilremake.client.zenkai.gui.DballsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.FarmMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.KeyForgeScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.LeaderboardsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.SagaLockedScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.SkinsScreen;
import com.brarato.yggdrasilremake.client.zenkai.SuperDashClient;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.server.ServerLog;
import com.dragonminez.client.gui.character.QuestTreeScreen;
import com.dragonminez.common.stats.StatsProvider;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Farm rooms and auto-click, key forge, skins, dragon balls, saga lock, leaderboards, super dash. */
class FarmForgeJobsTest extends Hosted {

    /**
     * Fails when any packet handling recorded an error, using the loopback error list as the
     * message.
     */
    static void noErrors() {
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    /**
     * One chapter 3 holding room 3_2; the unlocked flag decides whether clicking the room sends a
     * teleport request.
     */
    static OpenFarmMenuS2C farm(boolean unlocked) {
        OpenFarmMenuS2C.Sala sala = new OpenFarmMenuS2C.Sala("3_2", "Room 2", 1000, new long[]{10, 20, 30, 40, 50, 60, 70}, 1, 4);
        return new OpenFarmMenuS2C(2, false, List.of(new OpenFarmMenuS2C.Capitulo("3", "Chapter 3", 0xFF0000, unlocked, List.of(sala))));
    }

    /** The farm menu opens, a click on an unlocked room asks the server to teleport there. */
    @Test
    void farmRooms() {
        ZenkaiNet.sendTo(host.serverPlayer, farm(true));
        FarmMenuScreen s = assertInstanceOf(FarmMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        int[] r = s.rectDoNo("3_2");
        // The click lands one pixel inside the top-left corner of the room's rectangle.
        s.m_6375_(r[0] + 1, r[1] + 1, 0);
        assertNull(host.mc.f_91080_, "closes after asking");
        // The server checks the teleport guard, then whether the player may enter chapter 3 (the
        // part of 3_2 before '_'), then teleports with -1 as the last argument.
        assertEquals(List.of("TeleportGuard.blocked(player Dev)", "FarmMenuBuilder.podeEntrar(player Dev, \"3\")",
                "FarmCommands.teleportar(player Dev, \"3_2\", -1)"), ServerLog.lines());
        noErrors();
    }

    /** Branches: a locked chapter's room sends nothing; a room id without '_' is its own chapter. */
    @Test
    void farmLockedAndChapterIds() {
        ZenkaiNet.sendTo(host.serverPlayer, farm(false));
        FarmMenuScreen s = (FarmMenuScreen) host.mc.f_91080_;
        int[] r = s.rectDoNo("3_2");
        s.m_6375_(r[0] + 1, r[1] + 1, 0);
        // A locked chapter keeps the menu open and logs nothing.
        assertSame(s, host.mc.f_91080_);
        assertTrue(ServerLog.entries().isEmpty());
        // boss has no '_', so the whole id is passed along as the chapter.
        ZenkaiNet.sendToServer(new FarmTeleportC2S("boss"));
        assertEquals("boss", ServerLog.entries("FarmMenuBuilder.podeEntrar").get(0).args().get(1));
        noErrors();
    }

    /** The auto-click key only works once the server allows it; losing the permission turns it off. */
    @Test
    void farmAutoClick() {
        // The player's shown chat messages; after each B press the newest one reports the
        // auto-click state.
        var shown = host.player.shownMessages();
        try {
            // Without the permission, pressing B only prints the farms-only warning.
            ZenkaiNet.sendTo(host.serverPlayer, FarmAutoClickS2C.DESLIGA);
            host.key(66);   // B
            host.tick(1);
            assertTrue(shown.get(shown.size() - 1).getString().contains("only works inside the farms"), shown.toString());
            ZenkaiNet.sendTo(host.serverPlayer, new FarmAutoClickS2C(true));
            host.key(66);
            host.tick(1);
            assertTrue(shown.get(shown.size() - 1).getString().contains("on"), shown.toString());
            // The permission is lost and granted again before the next press. That press reports
            // on, which shows the loss turned auto-click off rather than the press toggling it
            // off.
            ZenkaiNet.sendTo(host.serverPlayer, FarmAutoClickS2C.DESLIGA);
            ZenkaiNet.sendTo(host.serverPlayer, new FarmAutoClickS2C(true));
            host.key(66);
            host.tick(1);
            assertTrue(shown.get(shown.size() - 1).getString().contains("on"), "the permission loss switched it off: " + shown);
            noErrors();
        } finally {
            // Withdraws the permission so auto-click is off for later tests.
            ZenkaiNet.sendTo(host.serverPlayer, FarmAutoClickS2C.DESLIGA);
        }
    }

    /** The key forge opens; pressing and releasing a ready recipe forges it; the next forge waits for the server's new data. */
    @Test
    void keyForge() {
        OpenKeyForgeS2C.Entry e = new OpenKeyForgeS2C.Entry("gold_key", "Gold Key", "icon", "rare", false, "",
                List.of(new OpenKeyForgeS2C.Ing("gold", "Gold", 3, 5)), List.of("opens gold doors"));
        ZenkaiNet.sendTo(host.serverPlayer, new OpenKeyForgeS2C(List.of(e)));
        Screen s = assertInstanceOf(KeyForgeScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // The forge panel is 360 by 266 units, scaled by k and centred, so a screen point is the
        // left edge (width − 360k)/2 plus the rectangle centre times k. On a 480-wide screen with
        // k = 1 and an action rect at x 100 with w 40, that is 60 + 120 = 180.
        float k = com.brarato.yggdrasilremake.client.zenkai.gui.KeyForgeLayout.scale(s.f_96543_, s.f_96544_);
        var r = com.brarato.yggdrasilremake.client.zenkai.gui.KeyForgeLayout.action(0, 0);
        double x = (s.f_96543_ - 360f * k) / 2f + (r.x() + r.w() / 2.0) * k;
        double y = (s.f_96544_ - 266f * k) / 2f + (r.y() + r.h() / 2.0) * k;
        // A forge needs both the press and the release. Clearing the rate record after each run
        // means only the pending-forge rule can stop the second run.
        Runnable forge = () -> { s.m_6375_(x, y, 0); s.m_6348_(x, y, 0); PacketRate.esquecer(host.serverPlayer.m_20148_()); };
        forge.run();
        forge.run();
        assertEquals(List.of("KeyForgeManager.forge(player Dev, \"gold_key\")"), ServerLog.lines(), "one forge until the answer");
        // Resending the forge data is the server's answer: it refreshes the same screen and lets
        // the next forge go out.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenKeyForgeS2C(List.of(e)));
        assertSame(s, host.mc.f_91080_, "the answer refreshes the open forge");
        forge.run();
        assertEquals(2, ServerLog.entries("KeyForgeManager.forge").size());
        noErrors();
    }

    /** A key whose lore line runs past the 120-character limit still opens the forge. */
    @Test
    void longLoreLineStillOpensForge() {
        String line = "Cast from the gold of the Red Ribbon vaults; it opens every gilded door in the dungeon, but breaks after the boss room is cleared.";
        ZenkaiNet.sendTo(host.serverPlayer, new OpenKeyForgeS2C(List.of(new OpenKeyForgeS2C.Entry("gold_key", "Gold Key", "icon", "rare", false, "",
                List.of(new OpenKeyForgeS2C.Ing("gold", "Gold", 3, 5)), List.of(line)))));
        assertInstanceOf(KeyForgeScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        noErrors();
    }

    /** Rule: a recipe short of an ingredient does not forge. */
    @Test
    void missingIngredientDoesNotForge() {
        // Compared with the ready recipe (3, 5), this ingredient has (3, 2), so the action click
        // sends nothing.
        OpenKeyForgeS2C.Entry e = new OpenKeyForgeS2C.Entry("gold_key", "Gold Key", "icon", "rare", false, "",
                List.of(new OpenKeyForgeS2C.Ing("gold", "Gold", 3, 2)), List.of());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenKeyForgeS2C(List.of(e)));
        Screen s = host.mc.f_91080_;
        float k = com.brarato.yggdrasilremake.client.zenkai.gui.KeyForgeLayout.scale(s.f_96543_, s.f_96544_);
        var r = com.brarato.yggdrasilremake.client.zenkai.gui.KeyForgeLayout.action(0, 0);
        double x = (s.f_96543_ - 360f * k) / 2f + (r.x() + r.w() / 2.0) * k;
        double y = (s.f_96544_ - 266f * k) / 2f + (r.y() + r.h() / 2.0) * k;
        s.m_6375_(x, y, 0);
        s.m_6348_(x, y, 0);
        assertTrue(ServerLog.entries().isEmpty());
    }

    /** The skins screen opens; an id applies that skin, an empty id removes it. */
    @Test
    void skins() {
        OpenSkinsS2C.Entry e = new OpenSkinsS2C.Entry("red", "Red", "icon", "sword", "rare", true, true, false, List.of(), "basic", "shop");
        ZenkaiNet.sendTo(host.serverPlayer, new OpenSkinsS2C("Skins", "sub", "Sword", "sword", "", false, List.of(e)));
        Screen s = assertInstanceOf(SkinsScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // The same packet with red as the current skin keeps the screen instance.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenSkinsS2C("Skins", "sub", "Sword", "sword", "red", false, List.of(e)));
        assertSame(s, host.mc.f_91080_);
        ZenkaiNet.sendToServer(new SkinActionC2S("red"));
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        // An empty id is routed to remove instead of apply.
        ZenkaiNet.sendToServer(new SkinActionC2S(""));
        assertEquals(List.of("SkinsManager.apply(player Dev, \"red\")", "SkinsManager.remove(player Dev)"), ServerLog.lines());
        noErrors();
    }

    /** The dragon-ball tracker opens with the ball locations. */
    @Test
    void dragonBalls() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenDballsS2C(List.of(new OpenDballsS2C.Entry(4, 10, 64, -20, "minecraft:overworld", "world", "lobby")),
                2, 30, true, "lobby"));
        assertInstanceOf(DballsScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        noErrors();
    }

    /** While the saga lock is on, DMZ's quest menu gives way to the lock screen with the reason. */
    @Test
    void sagaLock() {
        try {
            ZenkaiNet.sendTo(host.serverPlayer, new SagaLockS2C(true, "Finish the fight first"));
            assertTrue(ClientSagaLock.locked());
            assertEquals("Finish the fight first", ClientSagaLock.reason());
            // Setting the quest screen while locked leaves SagaLockedScreen open instead, so the
            // swap happens when the screen is set.
            host.mc.m_91152_(new QuestTreeScreen());
            assertInstanceOf(SagaLockedScreen.class, host.mc.f_91080_);
            host.mc.m_91152_(null);
            ZenkaiNet.sendTo(host.serverPlayer, new SagaLockS2C(false, null));
            assertFalse(ClientSagaLock.locked());
            assertEquals("", ClientSagaLock.reason(), "a null reason travels as empty");
            noErrors();
        } finally {
            // Unlocks again in case an assertion failed while the lock was on.
            ZenkaiNet.sendTo(host.serverPlayer, new SagaLockS2C(false, ""));
        }
    }

    /** The leaderboards open; a refresh updates the open screen. */
    @Test
    void leaderboards() {
        OpenLeaderboardsS2C.BoardData b = new OpenLeaderboardsS2C.BoardData("bp", "Battle Power", "gold",
                List.of(new OpenLeaderboardsS2C.Row("Goku", "9000")));
        ZenkaiNet.sendTo(host.serverPlayer, new OpenLeaderboardsS2C(List.of(b), 30));
        Screen s = assertInstanceOf(LeaderboardsScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // The longer constructor with HIDDEN_YES still refreshes the open screen instead of
        // replacing it.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenLeaderboardsS2C(List.of(b), 0, OpenLeaderboardsS2C.HIDDEN_YES));
        assertSame(s, host.mc.f_91080_);
        noErrors();
    }

    /** A dash started by the server ends on CTRL with a STOP to the server; a cooldown shows its progress. */
    @Test
    void superDash() {
        try {
            // START begins a dash on the client, and the first CTRL press ends it by sending
            // intent 1.
            ZenkaiNet.sendTo(host.serverPlayer, new SuperDashS2C(SuperDashS2C.START, 40, 10, 2.5f));
            host.key(341);   // left CTRL
            assertEquals(List.of("SuperDashModule.handleIntent(player Dev, 1)"), ServerLog.lines());
            host.key(341);   // not dashing, not flying: nothing
            assertEquals(1, ServerLog.size(), ServerLog.lines().toString());
            // The cooldown packet makes SuperDashClient report a ready fraction. Per the message
            // this is 3 of 5 seconds gone, 0.6, and the bounds leave room for time passing during
            // the test.
            ZenkaiNet.sendTo(host.serverPlayer, new SuperDashS2C(SuperDashS2C.COOLDOWN, 40, 100, 0f));
            assertTrue(SuperDashClient.hasCooldownState());
            float f = SuperDashClient.cooldownReadyFraction();
            assertTrue(f > 0.55f && f <= 0.61f, "2 s of 5 s left: " + f);
            noErrors();
        } finally {
            // Clears the client dash state so later tests begin without a dash or cooldown.
            SuperDashClient.cancelForOptOut();
        }
    }

    /** Turning the dash off in the options drops a charge the server holds armed. */
    @Test
    void superDashOptOutDropsTheCharge() {
        // Builds the skills tag {Active: {fly: true}}, so the player counts as flying once it is
        // loaded.
        CompoundTag fly = new CompoundTag(), on = new CompoundTag();
        on.m_128379_("fly", true);
        fly.m_128365_("Active", on);
        boolean dash = ZenkaiFeatureOptions.superDash();
        try {
            ZenkaiFeatureOptions.setSuperDash(true);
            StatsProvider.of(host.player).getSkills().load(fly);
            // Sends only the press (action 1) to the key handler, so CTRL stays down; the matching
            // release (action 0) is in the finally block.
            host.mc.f_91068_.m_90893_(0L, 341, 0, 1, 0);   // left CTRL held while flying: charge
            // ready() reports the charge armed on the server; turning the option off then sends
            // intent 3 after the charge's intent 2.
            ZenkaiNet.sendTo(host.serverPlayer, SuperDashS2C.ready());
            ZenkaiFeatureOptions.setSuperDash(false);
            assertEquals(List.of("SuperDashModule.handleIntent(player Dev, 2)", "SuperDashModule.handleIntent(player Dev, 3)"),
                    ServerLog.lines().stream().filter(l -> l.startsWith("SuperDash")).toList());
            noErrors();
        } finally {
            // Releases CTRL, clears the skills tag and restores the saved option, so no flying or
            // dash state carries into later tests.
            host.mc.f_91068_.m_90893_(0L, 341, 0, 0, 0);
            StatsProvider.of(host.player).getSkills().load(new CompoundTag());
            ZenkaiFeatureOptions.setSuperDash(dash);
        }
    }
}
