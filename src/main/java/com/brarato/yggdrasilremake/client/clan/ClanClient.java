/*
 * Client side of the clan network exchange. Each action method wraps its arguments in one
 * client-to-server payload and sends it. handle takes server-to-client payloads, writes them into
 * the static fields of ClanClientData and, where relevant, tells the open ClanScreen. Requests
 * change no local state themselves; results only show up once a reply reaches handle, and incoming
 * payloads reach handle only after init has run.
 */
package com.brarato.yggdrasilremake.client.clan;

import com.brarato.yggdrasilremake.common.clan.ClanNet;
import com.brarato.yggdrasilremake.common.clan.ClanPayloads;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkDirection;

/** Envia ações ao servidor; recebe payloads de resposta/atualização. */
public final class ClanClient {

    private ClanClient() {}

    public static void init() {
        // Calling init again simply assigns the same handler reference.
        ClanNet.clientHandler = ClanClient::handle;
    }

    static void send(ClanPayloads.C2S payload) {
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        // Encodes with ClanNet.encodeC2S on the ClanNet.ID channel; with no active connection the
        // payload is silently dropped.
        if (conn != null) conn.m_295327_(NetworkDirection.PLAY_TO_SERVER.buildPacket(ClanNet.encodeC2S(payload), ClanNet.ID).getThis());
    }

    /**
     * Dispatches on the payload's runtime type; a type that matches no branch is ignored.
     */
    private static void handle(ClanPayloads.S2C payload) {
        Minecraft mc = Minecraft.m_91087_();
        if (payload instanceof ClanPayloads.OpenScreen open) {
            // Data is stored before the screen is built so the new ClanScreen reads the fresh
            // values.
            ClanClientData.updateFromSync(open.data());
            mc.m_91152_(new ClanScreen());
        } else if (payload instanceof ClanPayloads.SyncData syncData) {
            ClanClientData.updateFromSync(syncData.data());
        } else if (payload instanceof ClanPayloads.SyncPlayerNames names) {
            ClanClientData.allPlayerNames = names.names();
            // Only an open ClanScreen is told about new names; otherwise they wait in
            // ClanClientData.
            if (mc.f_91080_ instanceof ClanScreen cs) cs.onPlayerNamesReceived();
        } else if (payload instanceof ClanPayloads.SyncLeaderboard board) {
            ClanClientData.leaderboard = board.entries();
            // The receive time feeds the ClanClientData staleness checks; invites, recruitment and
            // applications are stamped the same way, profiles are not.
            ClanClientData.leaderboardLoadedAt = System.currentTimeMillis();
        } else if (payload instanceof ClanPayloads.SyncInvites invites) {
            ClanClientData.pendingInvites = invites.invites();
            ClanClientData.invitesLoadedAt = System.currentTimeMillis();
        } else if (payload instanceof ClanPayloads.SyncRecruit recruit) {
            ClanClientData.recruitClans = recruit.clans();
            ClanClientData.recruitAds = recruit.ads();
            ClanClientData.myAd = recruit.myAd();
            ClanClientData.recruitLoadedAt = System.currentTimeMillis();
        } else if (payload instanceof ClanPayloads.SyncApplications apps) {
            ClanClientData.applications = apps.applications();
            ClanClientData.applicationsLoadedAt = System.currentTimeMillis();
        } else if (payload instanceof ClanPayloads.SyncProfile profileSync) {
            ClanClientData.profile = profileSync.profile();
        } else if (payload instanceof ClanPayloads.ActionResult result) {
            // Action results are shown only by an open ClanScreen and are otherwise discarded.
            if (mc.f_91080_ instanceof ClanScreen cs) cs.handleActionResult(result.success(), result.message());
        } else if (payload instanceof ClanPayloads.Feedback feedback) {
            // Turns & color codes into § formatting codes before handing the message to f_91065_.
            mc.f_91065_.m_93076_().m_93785_(Component.m_237113_(feedback.message().replace("&", "§")));
        }
    }


    // ── Perfil de clã + recrutamento ─────────────────────────────────────
    public static void requestDataSync() { send(new ClanPayloads.RequestSync()); }
    /**
     * Each request asks the server to resend one dataset; the reply comes back through handle and
     * overwrites the matching ClanClientData fields.
     */
    public static void requestRecruit() { send(new ClanPayloads.RequestRecruit()); }
    public static void requestApplications() { send(new ClanPayloads.RequestApplications()); }
    public static void requestProfile(String clanId) { send(new ClanPayloads.RequestProfile(clanId)); }
    /**
     * Local state is untouched: ClanClientData.recruiting only changes when a later SyncData or
     * OpenScreen arrives.
     */
    public static void setRecruiting(boolean open) { send(new ClanPayloads.SetRecruiting(open)); }
    public static void setDescription(String text) { send(new ClanPayloads.SetDescription(text)); }
    public static void postAd(String text) { send(new ClanPayloads.PostAd(text)); }
    public static void removeAd() { send(new ClanPayloads.RemoveAd()); }
    public static void applyToClan(String clanId) { send(new ClanPayloads.ApplyToClan(clanId)); }
    public static void acceptApplication(UUID id) { send(new ClanPayloads.AcceptApplication(id)); }
    public static void rejectApplication(UUID id) { send(new ClanPayloads.RejectApplication(id)); }

    // ── Nomes de jogadores ────────────────────────────────────────────────
    public static void requestPlayerNames() { send(new ClanPayloads.RequestPlayerNames()); }

    // ── Leaderboard / Convites ────────────────────────────────────────────
    public static void requestLeaderboard() { send(new ClanPayloads.RequestLeaderboard()); }
    public static void requestInvites() { send(new ClanPayloads.RequestInvites()); }

    // ── Ações básicas ─────────────────────────────────────────────────────
    public static void createClan(String name, String tag) { send(new ClanPayloads.CreateClan(name, tag)); }
    /**
     * The target is named by string here but by UUID in kickMember and the member-management calls
     * below.
     */
    public static void invitePlayer(String name) { send(new ClanPayloads.InvitePlayer(name)); }
    public static void kickMember(UUID uuid) { send(new ClanPayloads.KickMember(uuid)); }
    public static void leaveClan() { send(new ClanPayloads.LeaveClan()); }
    public static void disbandClan() { send(new ClanPayloads.DisbandClan()); }

    // ── Gestão de membros ─────────────────────────────────────────────────
    public static void promoteMember(UUID uuid) { send(new ClanPayloads.PromoteMember(uuid)); }
    public static void demoteMember(UUID uuid) { send(new ClanPayloads.DemoteMember(uuid)); }
    public static void transferOwnership(UUID uuid) { send(new ClanPayloads.TransferOwnership(uuid)); }

    // ── Melhorias ─────────────────────────────────────────────────────────
    public static void upgradeClan() { send(new ClanPayloads.UpgradeClan()); }

    // ── Aparência ─────────────────────────────────────────────────────────
    public static void setTagColor(String color) { send(new ClanPayloads.SetTagColor(color)); }
    public static void renameClan(String newName) { send(new ClanPayloads.RenameClan(newName)); }

    // ── Convites ──────────────────────────────────────────────────────────
    public static void acceptInvite(String clanId) { send(new ClanPayloads.AcceptInvite(clanId)); }
    public static void declineInvite(String clanId) { send(new ClanPayloads.DeclineInvite(clanId)); }
}
