/*
 * Routes each decoded server message to the matching client screen or HUD holder, so it mostly
 * runs after packet handling rather than calling anything itself. Most openers look at the current
 * f_91080_: if it already holds the screen type for that message, the new data is pushed into that
 * instance; otherwise a fresh screen is built and passed to m_91152_. Flags on the messages
 * (refresh, abrir, byCommand, auto) decide whether a message may create a screen or may only
 * update one already showing. The one piece of shared state is pendingUpdate: openUpdate fills it,
 * and tickPendingUpdate must be called repeatedly to drain it.
 */
package com.brarato.yggdrasilremake.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.battlepass.BattlePassScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.BossMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.BountyMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.CancelQuestScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ClassChangeScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.CodeRedeemScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.CrateScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.CrossingScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DailyScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DballsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DragonWishScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonBossPromptScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonBuyScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonShopScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonVictoryScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.EggMerchantScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.FarmMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.GemShopScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.HelpScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.KeyForgeScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.LanguageScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.LeaderboardsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.LimitBreakScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.LoreEditorScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.MarkShopScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.MissionsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.OrbDowngradeScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.OrbTradeScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ProfileScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.RegenWarningScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.RiftMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ShadowWishScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ShopMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.SkinsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.SlotsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.SpinScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.TournamentScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.UpdateScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.VovoMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.WarpsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.X1MatchScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.X1MenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.halloween.HalloweenMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiDungeonHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTrackerHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialClaimPreview;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialHud;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.treino.TreinoMinigameScreen;
import com.brarato.yggdrasilremake.client.zenkai.treino.TreinoScreen;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.common.zenkai.net.BattlePassS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.CodeResultS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.CrateResultS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.CrossingAskS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonHudS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonPromptS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonVictoryS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.FormGatesS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.HalloweenActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.LangDictS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.LangOpenS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.LoreResultS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.MenuExtrasS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.MenuSnapshot;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenBossMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenBountyMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenCancelQuestS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenClassChangeS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenCrateS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDailyS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDballsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDungeonBuyS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDungeonMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDungeonShopS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenFarmMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenGemShopS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenGoalsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenHalloweenS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenHelpS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenKeyForgeS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenLeaderboardsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenMarkShopS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenMissionsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenMobShopS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenOrbDowngradeS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenProfileListS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenProfileS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenRegenWarningS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenRiftMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenShopMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenSkinsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenSlotsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenSpinS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenTourneyS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenUpdateS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenVovoMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenWarpsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenX1MenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OrbMenuData;
import com.brarato.yggdrasilremake.common.zenkai.net.SpinResultS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TrackerSyncS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoEstadoS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TutorialClaimPreviewS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TutorialGuideS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TutorialSyncS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.UpdateSeenC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.WishMenuData;
import com.brarato.yggdrasilremake.common.zenkai.net.X1ChallengeInfoS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.X1ChallengeListS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.X1MatchFoundS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.X1StateS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ClientMenuHandler {

    /**
     * Private and empty, so the class is never instantiated and every entry point is static.
     */
    private ClientMenuHandler() {
    }

    /**
     * Always builds a new ShopMenuScreen, even if one is already in f_91080_, so any state held by
     * the previous instance is discarded.
     */
    public static void openShopMenu(OpenShopMenuS2C msg) {
        Minecraft.m_91087_().m_91152_(new ShopMenuScreen(msg));
    }

    public static void openHelp(OpenHelpS2C msg) {
        Minecraft.m_91087_().m_91152_(new HelpScreen(msg));
    }

    /**
     * A MenuSnapshot always goes to a brand-new LimitBreakScreen; breakResult is the path that can
     * reuse an existing one.
     */
    public static void openMenu(MenuSnapshot snapshot) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new LimitBreakScreen(snapshot));
    }

    /**
     * Reusing the OrbTradeScreen through setData keeps the same instance in place when the server
     * resends orb data while that screen is showing.
     */
    public static void openOrbMenu(OrbMenuData data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof OrbTradeScreen screen) {
            screen.setData(data);
        } else {
            mc.m_91152_(new OrbTradeScreen(data));
        }
    }

    /**
     * The constant comes first in the equals call, so a null dragonId falls through to
     * DragonWishScreen instead of throwing; only this one exact id selects ShadowWishScreen.
     */
    public static void openWishMenu(WishMenuData data) {
        if ("black_smoke_shenron".equals(data.dragonId)) {
            Minecraft.m_91087_().m_91152_(new ShadowWishScreen(data));
            return;
        }
        Minecraft.m_91087_().m_91152_(new DragonWishScreen(data));
    }

    /**
     * An open BattlePassScreen is always updated, whatever abrir says. When no such screen is
     * showing, a new one is created only if abrir is true, so a sync with abrir false and no open
     * screen does nothing.
     */
    public static void openBattlePass(BattlePassS2C data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof BattlePassScreen screen) {
            screen.update(data);
        } else if (data.abrir) {
            mc.m_91152_(new BattlePassScreen(data));
        }
    }

    /**
     * Same reuse-or-create rule as the other openers, with no flag: every OpenDailyS2C either
     * updates the existing DailyScreen or opens a new one.
     */
    public static void openDaily(OpenDailyS2C data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof DailyScreen screen) {
            screen.update(data);
        } else {
            mc.m_91152_(new DailyScreen(data));
        }
    }

    /**
     * Three outcomes. An open LimitBreakScreen receives the result directly. A success with no
     * such screen builds one and feeds it the result before m_91152_, so it appears already in the
     * post-break state. A failure with no such screen is dropped.
     */
    public static void breakResult(boolean success, MenuSnapshot snapshot) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof LimitBreakScreen screen) {
            screen.onBreakResult(success, snapshot);
        } else if (success) {
            LimitBreakScreen screen = new LimitBreakScreen(snapshot);
            screen.onBreakResult(true, snapshot);
            mc.m_91152_(screen);
        }
    }

    /**
     * Takes no server data; the CodeRedeemScreen starts empty and later receives results through
     * codeResult.
     */
    public static void openCodes() {
        Minecraft.m_91087_().m_91152_(new CodeRedeemScreen());
    }

    /**
     * Hands the language code and packed dictionary straight to ClientLang; nothing on screen
     * changes here.
     */
    public static void acceptLangDict(LangDictS2C msg) {
        ClientLang.acceptServerDict(msg.code, msg.packed);
    }

    /**
     * Mode 1 applies msg.lang directly through ClientLang.choose without showing any UI. Every
     * other mode value ignores msg.lang and opens a LanguageScreen built with false.
     */
    public static void openLanguage(LangOpenS2C msg) {
        if (msg.mode == 1) {
            ClientLang.choose(msg.lang, false);
            return;
        }
        Minecraft.m_91087_().m_91152_(new LanguageScreen(false));
    }

    public static void openFarmMenu(OpenFarmMenuS2C msg) {
        Minecraft.m_91087_().m_91152_(new FarmMenuScreen(msg));
    }

    /**
     * Tracker data goes only to ZenkaiTrackerHud's static state, independent of whatever is in
     * f_91080_.
     */
    public static void acceptTracker(TrackerSyncS2C msg) {
        ZenkaiTrackerHud.accept(msg);
    }

    /**
     * markMenuOpened runs after both branches, so the tracker is notified whether the
     * MissionsScreen was refreshed or newly opened.
     */
    public static void openMissions(OpenMissionsS2C data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof MissionsScreen screen) {
            screen.setData(data);
        } else {
            mc.m_91152_(new MissionsScreen(data));
        }
        ZenkaiTrackerHud.markMenuOpened();
    }

    /**
     * Only forwards the flag; how the badge is drawn is left to ZenkaiTrackerHud.
     */
    public static void acceptBadge(boolean show) {
        ZenkaiTrackerHud.setBadge(show);
    }

    /**
     * Extras are only meaningful alongside an open MissionsScreen; if another screen or none is
     * showing, the message is dropped and never stored.
     */
    public static void acceptMenuExtras(MenuExtrasS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof MissionsScreen screen) {
            screen.setExtras(msg);
        }
    }

    /**
     * Form gate data is kept by ClientFormGates; this handler does not look at f_91080_.
     */
    public static void acceptFormGates(FormGatesS2C msg) {
        ClientFormGates.accept(msg);
    }

    /**
     * Despite the name, this never opens a screen: goals are applied only to a MissionsScreen
     * already in f_91080_, and are otherwise discarded.
     */
    public static void openGoals(OpenGoalsS2C data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof MissionsScreen screen) {
            screen.setGoals(data);
        }
    }

    /**
     * Standard reuse-or-create; an OpenBountyMenuS2C always ends with a BountyMenuScreen showing.
     */
    public static void openBounty(OpenBountyMenuS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof BountyMenuScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new BountyMenuScreen(msg));
        }
    }

    /**
     * A message with refresh set can only update an open HalloweenMenuScreen; it never creates
     * one, so a refresh arriving after the player closed the menu does not reopen it.
     */
    public static void openHalloween(OpenHalloweenS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof HalloweenMenuScreen screen) {
            screen.setData(msg);
        } else if (!msg.refresh) {
            mc.m_91152_(new HalloweenMenuScreen(msg));
        }
    }

    /**
     * Repeated slot messages update the same SlotsScreen instance instead of rebuilding it.
     */
    public static void openSlots(OpenSlotsS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof SlotsScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new SlotsScreen(msg));
        }
    }

    /**
     * Standard reuse-or-create for the quest cancel prompt.
     */
    public static void openCancelQuest(OpenCancelQuestS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof CancelQuestScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new CancelQuestScreen(msg));
        }
    }

    /**
     * Dungeon HUD data goes only to ZenkaiDungeonHud and has no effect on f_91080_.
     */
    public static void acceptDungeonHud(DungeonHudS2C msg) {
        ZenkaiDungeonHud.accept(msg);
    }

    /**
     * Standard reuse-or-create for TournamentScreen.
     */
    public static void openTourney(OpenTourneyS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof TournamentScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new TournamentScreen(msg));
        }
    }

    /**
     * Standard reuse-or-create for BossMenuScreen.
     */
    public static void openBossMenu(OpenBossMenuS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof BossMenuScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new BossMenuScreen(msg));
        }
    }

    /**
     * Standard reuse-or-create for VovoMenuScreen.
     */
    public static void openVovoMenu(OpenVovoMenuS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof VovoMenuScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new VovoMenuScreen(msg));
        }
    }

    /**
     * An open TreinoScreen is always updated through setDados. Otherwise a new TreinoScreen opens
     * only when abrir is true and f_91080_ is not a TreinoMinigameScreen, so state pushes during
     * the minigame never replace it.
     */
    public static void openTreinoDivino(TreinoEstadoS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof TreinoScreen screen) {
            screen.setDados(msg);
        } else if (!(mc.f_91080_ instanceof TreinoMinigameScreen) && msg.abrir) {
            mc.m_91152_(new TreinoScreen(msg));
        }
    }

    /**
     * Standard reuse-or-create for RiftMenuScreen.
     */
    public static void openRiftMenu(OpenRiftMenuS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof RiftMenuScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new RiftMenuScreen(msg));
        }
    }

    /**
     * Standard reuse-or-create for DungeonMenuScreen.
     */
    public static void openDungeonMenu(OpenDungeonMenuS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof DungeonMenuScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new DungeonMenuScreen(msg));
        }
    }

    /**
     * Always replaces f_91080_ with a new prompt, whatever was showing.
     */
    public static void openDungeonPrompt(DungeonPromptS2C msg) {
        Minecraft.m_91087_().m_91152_(new DungeonBossPromptScreen(msg));
    }

    /**
     * While a RegenWarningScreen is already showing, further warnings go to its static enfileirar
     * instead of replacing it, so the current warning stays on screen.
     */
    public static void openRegenWarning(OpenRegenWarningS2C msg) {
        if (Minecraft.m_91087_().f_91080_ instanceof RegenWarningScreen) {
            RegenWarningScreen.enfileirar(msg);
            return;
        }
        Minecraft.m_91087_().m_91152_(new RegenWarningScreen(msg));
    }

    /**
     * Always opens a fresh DungeonVictoryScreen over whatever is showing.
     */
    public static void openDungeonVictory(DungeonVictoryS2C msg) {
        Minecraft.m_91087_().m_91152_(new DungeonVictoryScreen(msg));
    }

    // Automatic update notice held back until no other screen is open
    private static OpenUpdateS2C pendingUpdate;

    /**
     * Only automatic notices are deferred, and only while f_91080_ is non-null; requested ones
     * show at once. A single slot holds the deferred notice, so a second automatic notice arriving
     * before the first is shown overwrites it.
     */
    public static void openUpdate(OpenUpdateS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (msg.auto && mc.f_91080_ != null) {
            pendingUpdate = msg;
            return;
        }
        show(mc, msg);
    }

    /**
     * Must be called repeatedly to have any effect. If f_91074_ or m_91403_ is null the pending
     * notice is discarded rather than kept for a later session; while f_91080_ is non-null it
     * keeps waiting. The field is cleared before show, so each notice is shown at most once.
     */
    public static void tickPendingUpdate() {
        if (pendingUpdate == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91403_() == null) {
            pendingUpdate = null;
            return;
        }
        if (mc.f_91080_ != null) return;
        OpenUpdateS2C msg = pendingUpdate;
        pendingUpdate = null;
        show(mc, msg);
    }

    /**
     * UpdateSeenC2S is sent only when versao is non-empty and m_91403_ is non-null, so a notice
     * without a version still displays but reports nothing to the server.
     */
    private static void show(Minecraft mc, OpenUpdateS2C msg) {
        mc.m_91152_(new UpdateScreen(msg));
        if (!msg.versao.isEmpty() && mc.m_91403_() != null) {
            ZenkaiNet.sendToServer(new UpdateSeenC2S(msg.versao));
        }
    }

    public static void openDungeonBuy(OpenDungeonBuyS2C msg) {
        Minecraft.m_91087_().m_91152_(new DungeonBuyScreen(msg));
    }

    public static void openGemShop(OpenGemShopS2C msg) {
        Minecraft.m_91087_().m_91152_(new GemShopScreen(msg));
    }

    /**
     * The balance goes to whichever of GemShopScreen or ShopMenuScreen is in f_91080_, checked in
     * that order; with neither showing, the value is dropped.
     */
    public static void gemShopSaldo(long saldo) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof GemShopScreen g) {
            g.atualizarSaldo(saldo);
        } else if (mc.f_91080_ instanceof ShopMenuScreen s) {
            s.atualizarSaldo(saldo);
        }
    }

    /**
     * The "halloweenshop" id never opens a DungeonShopScreen: a non-refresh message instead sends
     * HalloweenActionC2S with byte 0, and a refresh is ignored. For other shops, a refresh calls
     * completePurchase even when no shop screen is open, then applies the new data only if a
     * DungeonShopScreen is showing. A non-refresh message always opens a new screen.
     */
    public static void openDungeonShop(OpenDungeonShopS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if ("halloweenshop".equals(msg.shopId)) {
            if (!msg.refresh) {
                ZenkaiNet.sendToServer(new HalloweenActionC2S((byte) 0));
            }
            return;
        }
        if (msg.refresh) {
            DungeonShopScreen.completePurchase(msg.shopId);
            if (mc.f_91080_ instanceof DungeonShopScreen s) s.applyRefresh(msg);
            return;
        }
        mc.m_91152_(new DungeonShopScreen(msg));
    }

    /**
     * Always builds a new OrbDowngradeScreen, with no reuse of an open one.
     */
    public static void openOrbDowngrade(OpenOrbDowngradeS2C msg) {
        Minecraft.m_91087_().m_91152_(new OrbDowngradeScreen(msg));
    }

    /**
     * As with the Halloween menu, refresh messages update an open EggMerchantScreen but never open
     * one.
     */
    public static void openMobShop(OpenMobShopS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof EggMerchantScreen aberta) {
            aberta.setData(msg);
        } else if (!msg.refresh) {
            mc.m_91152_(new EggMerchantScreen(msg));
        }
    }

    /**
     * An open MarkShopScreen is reused only when its tipo equals msg.tipo. A refresh for a
     * different tipo is dropped. A non-refresh message for a different tipo replaces the open shop
     * with a new one.
     */
    public static void openMarkShop(OpenMarkShopS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof MarkShopScreen aberta && aberta.tipo().equals(msg.tipo)) {
            aberta.setData(msg);
        } else if (!msg.refresh) {
            mc.m_91152_(new MarkShopScreen(msg));
        }
    }

    /**
     * Always opens a new ClassChangeScreen.
     */
    public static void openClassChange(OpenClassChangeS2C msg) {
        Minecraft.m_91087_().m_91152_(new ClassChangeScreen(msg));
    }

    /**
     * Standard reuse-or-create for KeyForgeScreen.
     */
    public static void openKeyForge(OpenKeyForgeS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof KeyForgeScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new KeyForgeScreen(msg));
        }
    }

    /**
     * An open CodeRedeemScreen handles the result itself. Otherwise the message text goes through
     * m_5661_ on f_91074_, and only if f_91074_ is non-null, so nothing is shown before a player
     * exists.
     */
    public static void codeResult(CodeResultS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof CodeRedeemScreen screen) {
            screen.onResult(msg);
        } else if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237113_(msg.message), false);
        }
    }

    /**
     * ProfileScreen takes priority over LoreEditorScreen; either receives the profile in place. A
     * new ProfileScreen is opened only when byCommand is set, so background profile data never
     * pops up a screen.
     */
    public static void openProfile(OpenProfileS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ProfileScreen screen) {
            screen.setProfile(msg);
        } else if (mc.f_91080_ instanceof LoreEditorScreen editor) {
            editor.receberFicha(msg);
        } else if (msg.byCommand) {
            mc.m_91152_(new ProfileScreen(msg));
        }
    }

    /**
     * Mirrors openProfile, except that a new ProfileScreen is built from the list message through
     * its own constructor.
     */
    public static void openProfileList(OpenProfileListS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ProfileScreen screen) {
            screen.setList(msg);
        } else if (mc.f_91080_ instanceof LoreEditorScreen editor) {
            editor.receberLista(msg);
        } else if (msg.byCommand) {
            mc.m_91152_(new ProfileScreen(msg));
        }
    }

    /**
     * An open LoreEditorScreen consumes the whole result and the method returns without printing
     * anything. Otherwise a successful save updates an open ProfileScreen with loreRev. The text
     * is then printed through f_91074_ whenever it is non-empty, whether ok is true or false and
     * even if the ProfileScreen was updated.
     */
    public static void loreResult(LoreResultS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof LoreEditorScreen editor) {
            editor.onResult(msg);
            return;
        }
        if (msg.ok && mc.f_91080_ instanceof ProfileScreen ps) {
            ps.loreSalvaPorFora(msg.loreRev);
        }
        if (mc.f_91074_ != null && !msg.message.isEmpty()) {
            mc.f_91074_.m_5661_(Component.m_237113_(msg.message), false);
        }
    }

    /**
     * Standard reuse-or-create for LeaderboardsScreen; its update method takes the place of
     * setData.
     */
    public static void openLeaderboards(OpenLeaderboardsS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof LeaderboardsScreen screen) {
            screen.update(msg);
        } else {
            mc.m_91152_(new LeaderboardsScreen(msg));
        }
    }

    /**
     * Standard reuse-or-create for X1MenuScreen, which is also the only target of the two
     * challenge handlers below.
     */
    public static void openX1Menu(OpenX1MenuS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof X1MenuScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new X1MenuScreen(msg));

        }
    }

    /**
     * Challenge lists are dropped unless X1MenuScreen is in f_91080_.
     */
    public static void x1ChallengeList(X1ChallengeListS2C msg) {
        if (Minecraft.m_91087_().f_91080_ instanceof X1MenuScreen screen) {
            screen.setChallengeList(msg);
        }
    }

    /**
     * Same condition as x1ChallengeList: challenge details without an open X1MenuScreen are lost.
     */
    public static void x1ChallengeInfo(X1ChallengeInfoS2C msg) {
        if (Minecraft.m_91087_().f_91080_ instanceof X1MenuScreen screen) {
            screen.setChallengeInfo(msg);
        }
    }

    /**
     * A found match always replaces f_91080_ with a new X1MatchScreen, including an open
     * X1MenuScreen.
     */
    public static void openX1Match(X1MatchFoundS2C msg) {
        Minecraft.m_91087_().m_91152_(new X1MatchScreen(msg));
    }

    /**
     * Match state updates are applied only to an open X1MatchScreen and are never buffered.
     */
    public static void updateX1State(X1StateS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof X1MatchScreen screen) {
            screen.onState(msg);
        }
    }

    /**
     * Standard reuse-or-create for SkinsScreen.
     */
    public static void openSkins(OpenSkinsS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof SkinsScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new SkinsScreen(msg));
        }
    }

    /**
     * Tutorial progress goes to ZenkaiTutorialHud, independent of f_91080_.
     */
    public static void acceptTutorial(TutorialSyncS2C msg) {
        ZenkaiTutorialHud.accept(msg);
    }

    /**
     * Guide data goes to ClientTutorialMobile through aoGuia; nothing on screen changes here.
     */
    public static void acceptTutorialGuide(TutorialGuideS2C msg) {
        ClientTutorialMobile.aoGuia(msg);
    }

    /**
     * Claim previews go to ZenkaiTutorialClaimPreview, not to a screen.
     */
    public static void acceptTutorialClaimPreview(TutorialClaimPreviewS2C msg) {
        ZenkaiTutorialClaimPreview.accept(msg);
    }

    /**
     * Always opens a new DballsScreen.
     */
    public static void openDballs(OpenDballsS2C msg) {
        Minecraft.m_91087_().m_91152_(new DballsScreen(msg));
    }

    /**
     * Always opens a new WarpsScreen.
     */
    public static void openWarps(OpenWarpsS2C msg) {
        Minecraft.m_91087_().m_91152_(new WarpsScreen(msg));
    }

    /**
     * Standard reuse-or-create; spinResult relies on the SpinScreen this leaves in f_91080_.
     */
    public static void openSpin(OpenSpinS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof SpinScreen screen) {
            screen.setData(msg);
        } else {
            mc.m_91152_(new SpinScreen(msg));
        }
    }

    /**
     * With a SpinScreen showing, the screen handles the result; otherwise a non-empty message is
     * printed through f_91074_ as a fallback, and an empty one shows nothing.
     */
    public static void spinResult(SpinResultS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof SpinScreen screen) {
            screen.onResult(msg);
        } else if (mc.f_91074_ != null && !msg.message.isEmpty()) {
            mc.f_91074_.m_5661_(Component.m_237113_(msg.message), false);
        }
    }

    /**
     * An open CrateScreen is reused only when its sessionId equals msg.sessionId. A message for
     * any other session replaces it with a new CrateScreen, so data from two sessions never mixes
     * in one screen.
     */
    public static void openCrate(OpenCrateS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof CrateScreen tela && tela.sessionId() == msg.sessionId) {
            tela.setData(msg);
        } else {
            mc.m_91152_(new CrateScreen(msg));
        }
    }

    /**
     * Always opens a new CrossingScreen over whatever is showing.
     */
    public static void openCrossing(CrossingAskS2C msg) {
        Minecraft.m_91087_().m_91152_(new CrossingScreen(msg));
    }

    /**
     * Unlike openCrate, this does not compare sessionId: any open CrateScreen receives the result,
     * and with none showing, a non-empty message falls back to f_91074_.
     */
    public static void crateResult(CrateResultS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof CrateScreen tela) {
            tela.onResult(msg);
        } else if (mc.f_91074_ != null && !msg.message.isEmpty()) {
            mc.f_91074_.m_5661_(Component.m_237113_(msg.message), false);
        }
    }
}
