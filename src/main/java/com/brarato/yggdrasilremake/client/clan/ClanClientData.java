/*
 * Holds the client's copy of clan state in static fields that start with empty defaults and are
 * overwritten by ClanClient as server payloads arrive. updateFromSync replaces the core clan
 * fields in one pass. The leaderboard, invites, recruitment and applications are set one by one
 * with load timestamps, which the stale checks compare against a caller's time-to-live. The
 * permission helpers decide from the synced role string alone.
 */
package com.brarato.yggdrasilremake.client.clan;

import com.brarato.yggdrasilremake.common.clan.ClanPayloads;

import java.util.List;
import java.util.UUID;

/** Estado do clã recebido do servidor — lido pela ClanScreen. */
public final class ClanClientData {

    /**
     * Placeholder for the owner and self ids until the first sync.
     */
    private static final UUID ZERO = new UUID(0, 0);

    private ClanClientData() {}

    // ── Sincronizados via SyncData ────────────────────────────────────────
    public static boolean hasClan = false;
    public static String  clanId  = "";
    public static String  clanName = "";
    public static String  clanTag  = "";
    public static String  clanTagColor = "&e";
    public static int     upgrade  = 0;
    public static int     capacity = 4;
    public static List<ClanPayloads.MemberEntry> members = List.of();
    public static UUID    ownerUuid = ZERO;
    public static UUID    selfUuid  = ZERO;
    public static String  selfRole  = "";
    public static long    goldBalance  = 0;
    public static long    nextUpgradeCost = 0;

    // ── Sincronizados separadamente ───────────────────────────────────────
    public static List<ClanPayloads.InviteEntry>       pendingInvites = List.of();
    public static long    invitesLoadedAt = 0;
    public static List<ClanPayloads.LeaderboardEntry> leaderboard   = List.of();
    public static long    leaderboardLoadedAt = 0;
    public static List<String> allPlayerNames = List.of();
    public static String description = "";
    public static boolean recruiting = false;
    public static List<ClanPayloads.RecruitClan> recruitClans = List.of();
    public static List<ClanPayloads.RecruitAd> recruitAds = List.of();
    public static String myAd = "";
    public static long recruitLoadedAt = 0;
    public static List<ClanPayloads.Application> applications = List.of();
    public static long applicationsLoadedAt = 0;
    public static ClanPayloads.ClanProfile profile = ClanPayloads.ClanProfile.vazio();

    // ── Atualização parcial ───────────────────────────────────────────────
    public static void updateFromSync(ClanPayloads.ClanData d) {
        // Copies every ClanData field, including description and recruiting; the separately synced
        // lists and their timestamps keep their values.
        hasClan = d.hasClan(); clanId = d.clanId(); clanName = d.clanName();
        clanTag = d.clanTag(); clanTagColor = d.clanTagColor();
        upgrade = d.upgrade(); capacity = d.capacity();
        members = d.members(); ownerUuid = d.ownerUuid();
        selfUuid = d.selfUuid(); selfRole = d.selfRole();
        goldBalance = d.goldBalance(); nextUpgradeCost = d.nextUpgradeCost();
        description = d.description(); recruiting = d.recruiting();
    }

    /**
     * With recruitLoadedAt still 0 the elapsed time is the whole epoch time, so any realistic ttl
     * reports stale without an explicit zero check.
     */
    public static boolean isRecruitStale(long ttlMs) {
        return System.currentTimeMillis() - recruitLoadedAt > ttlMs;
    }

    public static boolean areApplicationsStale(long ttlMs) {
        return System.currentTimeMillis() - applicationsLoadedAt > ttlMs;
    }

    public static boolean isLeaderboardStale(long ttlMs) {
        // Example: loaded 10_000 ms ago with ttlMs 30_000 gives false; 0 means never loaded and is
        // always stale.
        return leaderboardLoadedAt == 0 || System.currentTimeMillis() - leaderboardLoadedAt > ttlMs;
    }

    public static boolean isInvitesStale(long ttlMs) {
        return invitesLoadedAt == 0 || System.currentTimeMillis() - invitesLoadedAt > ttlMs;
    }

    public static boolean hasPermission(String permission) {
        if (!hasClan) return false;
        // Owner-only actions need OWNER, invite and kick also accept ADMIN; unknown names get
        // false. Roles are compared case-sensitively.
        return switch (permission) {
            case "TRANSFER_OWNERSHIP", "DISBAND",
                 "PROMOTE_MEMBERS", "DEMOTE_MEMBERS",
                 "UPGRADE_CLAN", "SET_TAG_COLOR", "RENAME" -> selfRole.equals("OWNER");
            case "INVITE_MEMBERS", "KICK_MEMBERS" -> selfRole.equals("OWNER") || selfRole.equals("ADMIN");
            default -> false;
        };
    }

    /**
     * Gives the same answer as hasPermission for any owner-only permission.
     */
    public static boolean isOwner() { return hasClan && selfRole.equals("OWNER"); }
}
