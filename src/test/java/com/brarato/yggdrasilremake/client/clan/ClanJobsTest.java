/*
 * Drives the clan screen over the loopback: clan data from the server opens the screen and fills
 * ClanClientData, the screen's requests and the client's actions are read back from the server
 * log, feedback reaches chat, and taps on canvas points work tabs, a result dialog and scrolled
 * lists. PacketRate budgets are reset before each burst of actions and after every tap, since the
 * whole suite shares one player and its budget.
 */
package com.brarato.yggdrasilremake.client.clan;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.common.clan.ClanNet;
import com.brarato.yggdrasilremake.common.clan.ClanPayloads;
import com.brarato.yggdrasilremake.common.zenkai.net.PacketRate;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The server opens the clan screen; clan actions reach the server; feedback goes to chat. */
class ClanJobsTest extends Hosted {

    /**
     * Fixed UUIDs, so member entries and promote payloads compare by equals.
     */
    static final UUID OWNER = UUID.fromString("0d5b8f3e-4c55-4b2a-9a1e-6f0d2e7c9b11");
    static final UUID MEMBER = UUID.fromString("22222222-0000-0000-0000-000000000002");

    static List<Object> payloads() {
        return ServerLog.entries("ClanNet.serverHandler.handle").stream().map(e -> e.args().get(1)).toList();
    }

    @Test
    void clanScreenOpensWithDataAndActionsReachServer() {
        // The owner is listed first and the member second; the later check of members.get(1)
        // relies on the client keeping this order.
        ClanPayloads.ClanData data = new ClanPayloads.ClanData(true, "c1", "Saiyans", "SAI", "&6", 2, 10,
                List.of(new ClanPayloads.MemberEntry(OWNER, "Dev", "OWNER", true), new ClanPayloads.MemberEntry(MEMBER, "Kakarot", "MEMBER", false)),
                OWNER, OWNER, "OWNER", 5000L, 2500L, "We fight", true);
        ClanNet.sendTo(host.serverPlayer, new ClanPayloads.OpenScreen(data));
        assertInstanceOf(ClanScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        assertEquals("Saiyans", ClanClientData.clanName);
        assertEquals(2, ClanClientData.members.size());
        assertEquals(MEMBER, ClanClientData.members.get(1).uuid());
        // The first logged payload must be the RequestSync the screen sends when it opens.
        assertInstanceOf(ClanPayloads.RequestSync.class, payloads().get(0), "the screen asks for fresh data");
        ServerLog.clear();
        // The budget is reset so the two actions below do not share what opening the screen spent.
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ClanClient.promoteMember(MEMBER);
        ClanClient.createClan("Namekians", "NMK");
        // Both actions must arrive in the order they were sent, each equal to a payload built from
        // the same values.
        assertEquals(List.of(new ClanPayloads.PromoteMember(MEMBER), new ClanPayloads.CreateClan("Namekians", "NMK")), payloads());
        int chat = host.mc.f_91065_.m_93076_().messages().size();
        ClanNet.sendTo(host.serverPlayer, new ClanPayloads.Feedback("&aInvite sent"));
        assertEquals("\u00a7aInvite sent", host.mc.f_91065_.m_93076_().messages().get(chat).getString());
    }

    /**
     * Opens with the owner as the only member and returns the screen; if another screen shows, the
     * failure message carries the loopback errors.
     */
    static ClanScreen openAsOwner() {
        ClanPayloads.ClanData data = new ClanPayloads.ClanData(true, "c1", "Saiyans", "SAI", "&6", 2, 10,
                List.of(new ClanPayloads.MemberEntry(OWNER, "Dev", "OWNER", true)),
                OWNER, OWNER, "OWNER", 5000L, 2500L, "We fight", true);
        ClanNet.sendTo(host.serverPlayer, new ClanPayloads.OpenScreen(data));
        return assertInstanceOf(ClanScreen.class, host.mc.f_91080_, Loopback.errors().toString());
    }

    /** Draws a frame with the mouse at a point of the 520x404 canvas, then presses and releases there. */
    static void tap(ClanScreen s, int x, int y) {
        // Converts as the claim test does, but rounds to ints, since the frame is drawn and the
        // mouse pressed at whole pixels.
        KitCanvas c = new KitCanvas(520, 404);
        c.compute(s.f_96543_, s.f_96544_);
        int sx = (int) Math.round((x + 0.5 - c.localX(0)) * c.scale()), sy = (int) Math.round((y + 0.5 - c.localY(0)) * c.scale());
        // A frame is drawn with the mouse at the point before pressing, so the screen has laid out
        // and can track the point when the press arrives.
        s.m_88315_(new GuiGraphics(host.mc, null), sx, sy, 0f);
        s.m_6375_(sx, sy, 0);
        s.m_6348_(sx, sy, 0);
        // Resetting after every tap lets a test tap several times in a row without using up the
        // player's budget.
        PacketRate.esquecer(host.serverPlayer.m_20148_());
    }

    @Test
    void resultOverAClanProfileShowsAndClosesWithOk() {
        ClanScreen s = openAsOwner();
        // The leaderboard is sent first, so the Ranking tab shows a single row for clan c2.
        ClanNet.sendTo(host.serverPlayer, new ClanPayloads.SyncLeaderboard(List.of(
                new ClanPayloads.LeaderboardEntry(1, "c2", "Namekians", "NMK", "&a", 3, 10, 1, false))));
        tap(s, 151, 54);   // Ranking tab
        tap(s, 200, 100);  // first row: the clan's profile
        assertTrue(payloads().contains(new ClanPayloads.RequestProfile("c2")), payloads().toString());
        // A result arriving over the open profile shows a dialog; the Recruit tab can only send
        // RequestRecruit after OK at (260, 219) has closed it.
        ClanNet.sendTo(host.serverPlayer, new ClanPayloads.ActionResult(false, "Clan is full"));
        tap(s, 260, 219);  // OK
        ServerLog.clear();
        tap(s, 208, 54);   // Recruit tab
        assertTrue(payloads().contains(new ClanPayloads.RequestRecruit()), payloads().toString());
    }

    @Test
    void invitesAndRecruitBoardScrollToTheirLastEntries() {
        ClanScreen s = openAsOwner();
        List<ClanPayloads.InviteEntry> invites = new ArrayList<>();
        List<ClanPayloads.RecruitClan> clans = new ArrayList<>();
        // Six of each, more than the 4 invite rows and 5 recruit cards shown, so both lists must
        // scroll; each invite expires 600000 ms after now.
        for (int i = 0; i < 6; i++) {
            invites.add(new ClanPayloads.InviteEntry("i" + i, "Clan " + i, "C" + i, "&e", System.currentTimeMillis() + 600000));
            clans.add(new ClanPayloads.RecruitClan("r" + i, "Clan " + i, "C" + i, "&e", 0, 1, 4, ""));
        }
        ClanNet.sendTo(host.serverPlayer, new ClanPayloads.SyncInvites(invites));
        ClanNet.sendTo(host.serverPlayer, new ClanPayloads.SyncRecruit(clans, List.of(), ""));
        tap(s, 94, 54);    // Invites tab: 4 rows show
        // Scrolling by -5 moves to the end of the list: six invites in four rows leave i5 on the
        // fourth row.
        s.m_6050_(0, 0, 0, -5);
        ServerLog.clear();
        tap(s, 394, 182);  // Accept on the fourth row
        assertTrue(payloads().contains(new ClanPayloads.AcceptInvite("i5")), payloads().toString());
        tap(s, 208, 54);   // Recruit tab: 5 cards show
        s.m_6050_(0, 0, 0, -5);
        ServerLog.clear();
        // After the same scroll the fifth card holds r5, so VIEW ROSTER asks for that clan's
        // profile.
        tap(s, 170, 335);  // VIEW ROSTER on the fifth card
        assertTrue(payloads().contains(new ClanPayloads.RequestProfile("r5")), payloads().toString());
    }
}
