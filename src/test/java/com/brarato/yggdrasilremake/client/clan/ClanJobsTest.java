package com.brarato.yggdrasilremake.client.clan;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.clan.ClanNet;
import com.brarato.yggdrasilremake.common.clan.ClanPayloads;
import com.brarato.yggdrasilremake.common.zenkai.net.PacketRate;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import java.util.UUID;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Job 95 (core J3): the server opens the clan screen; clan actions reach the server; feedback goes to chat. */
class ClanJobsTest extends Hosted {

    static final UUID OWNER = UUID.fromString("0d5b8f3e-4c55-4b2a-9a1e-6f0d2e7c9b11");
    static final UUID MEMBER = UUID.fromString("22222222-0000-0000-0000-000000000002");

    static List<Object> payloads() {
        return ServerLog.entries("ClanNet.serverHandler.handle").stream().map(e -> e.args().get(1)).toList();
    }

    @Test
    void clanScreenOpensWithDataAndActionsReachServer() {
        ClanPayloads.ClanData data = new ClanPayloads.ClanData(true, "c1", "Saiyans", "SAI", "&6", 2, 10,
                List.of(new ClanPayloads.MemberEntry(OWNER, "Dev", "OWNER", true), new ClanPayloads.MemberEntry(MEMBER, "Kakarot", "MEMBER", false)),
                OWNER, OWNER, "OWNER", 5000L, 2500L, "We fight", true);
        ClanNet.sendTo(host.serverPlayer, new ClanPayloads.OpenScreen(data));
        assertInstanceOf(ClanScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        assertEquals("Saiyans", ClanClientData.clanName);
        assertEquals(2, ClanClientData.members.size());
        assertEquals(MEMBER, ClanClientData.members.get(1).uuid());
        assertInstanceOf(ClanPayloads.RequestSync.class, payloads().get(0), "the screen asks for fresh data");
        ServerLog.clear();
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ClanClient.promoteMember(MEMBER);
        ClanClient.createClan("Namekians", "NMK");
        assertEquals(List.of(new ClanPayloads.PromoteMember(MEMBER), new ClanPayloads.CreateClan("Namekians", "NMK")), payloads());
        int chat = host.mc.f_91065_.m_93076_().messages().size();
        ClanNet.sendTo(host.serverPlayer, new ClanPayloads.Feedback("&aInvite sent"));
        assertEquals("\u00a7aInvite sent", host.mc.f_91065_.m_93076_().messages().get(chat).getString());
    }
}
