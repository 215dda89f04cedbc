/*
 * Drives the claim map over the loopback: the server opens it with a claim, the screen's own
 * requests and the client's actions are read back from the server log, results show in chat, chunk
 * entries are stored by coordinates, and clicks reach only buttons that are drawn. payloads()
 * collects the second argument of each logged server handle call, so tests clear ServerLog before
 * each step whose payloads they check.
 */
package com.brarato.yggdrasilremake.client.claim;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.common.claim.ClaimNet;
import com.brarato.yggdrasilremake.common.claim.ClaimPayloads;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import java.util.UUID;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The server opens the claim map; the map asks for chunks; actions reach the server; results show. */
class ClaimJobsTest extends Hosted {

    /**
     * A fixed id, so payloads built from it compare equal across sends.
     */
    static final UUID ID = UUID.fromString("11111111-2222-3333-4444-555555555555");

    /**
     * Returns a new but equal entry on each call; the assertions compare it by equals with what
     * the client stored.
     */
    static ClaimPayloads.ClaimEntry claim() {
        return new ClaimPayloads.ClaimEntry(ID, "Home", "PLAYER", "Dev", 0, 0, 15, 31, "world", true,
                1, 2, 0, 0, 0, "PLAYER", "", "", "", false);
    }

    static List<Object> payloads() {
        return ServerLog.entries("ClaimNet.serverHandler.handle").stream().map(e -> e.args().get(1)).toList();
    }

    @Test
    void claimMapOpensRequestsItsDataAndActionsReachServer() {
        ClaimNet.sendTo(host.serverPlayer, new ClaimPayloads.OpenClaimScreen(100, 25, 40, List.of(claim())));
        assertInstanceOf(ClaimMapScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        assertEquals(85, ClaimMapData.availableBlocks());
        assertEquals(List.of(claim()), ClaimClientData.claims);
        List<Object> first = payloads();
        // Opening must send exactly two requests, the chunk map first and then a refresh.
        assertEquals(2, first.size(), ServerLog.lines().toString());
        assertInstanceOf(ClaimPayloads.RequestChunkMap.class, first.get(0));
        assertInstanceOf(ClaimPayloads.RequestRefresh.class, first.get(1));
        ServerLog.clear();
        ClaimClient.send(new ClaimPayloads.DeleteClaim(ID));
        ClaimClient.send(new ClaimPayloads.RenameClaim(ID.toString(), "Base"));
        assertEquals(List.of(new ClaimPayloads.DeleteClaim(ID), new ClaimPayloads.RenameClaim(ID.toString(), "Base")), payloads());
        ServerLog.clear();
        int chat = host.mc.f_91065_.m_93076_().messages().size();
        ClaimNet.sendTo(host.serverPlayer, new ClaimPayloads.ClaimActionResult(false, "Not yours"));
        assertEquals("\u00a7cNot yours", host.mc.f_91065_.m_93076_().messages().get(chat).getString());
        // The log was cleared before the result, so its first entry is the refresh the result
        // itself caused.
        assertInstanceOf(ClaimPayloads.RequestRefresh.class, payloads().get(0), "a result refreshes the open map");
    }

    @Test
    void chunkMapFindsChunksOnEitherSideOfZero() {
        // One entry has both coordinates negative and the other both positive; the null lookups at
        // the mixed-sign points show each axis keeps its sign.
        ClaimPayloads.ChunkMapEntry west = new ClaimPayloads.ChunkMapEntry(-1, -2, 1, "Dev", "Home", ID.toString(), "PLAYER", "", "", "");
        ClaimPayloads.ChunkMapEntry east = new ClaimPayloads.ChunkMapEntry(1, 2, 2, "Kakarot", "Farm", "x", "PLAYER", "", "", "");
        ClaimNet.sendTo(host.serverPlayer, new ClaimPayloads.SyncChunkMap(-1, -2, List.of(west, east)));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        assertEquals(west, ClaimMapData.getChunk(-1, -2));
        assertEquals(east, ClaimMapData.getChunk(1, 2));
        assertNull(ClaimMapData.getChunk(-1, 2));
        assertNull(ClaimMapData.getChunk(1, -2));
        assertEquals(-2, ClaimMapData.playerChunkZ);
    }

    /** Presses and releases at a point of the map screen's 604x418 canvas. */
    static void click(ClaimMapScreen s, int x, int y) {
        // Converts a canvas point to screen coordinates with a KitCanvas computed for the screen
        // size: the point plus 0.5 for the pixel centre, minus localX(0) or localY(0), times
        // scale().
        KitCanvas c = new KitCanvas(604, 418);
        c.compute(s.f_96543_, s.f_96544_);
        double sx = (x + 0.5 - c.localX(0)) * c.scale(), sy = (y + 0.5 - c.localY(0)) * c.scale();
        s.m_6375_(sx, sy, 0);
        s.m_6348_(sx, sy, 0);
    }

    @Test
    void remoteClaimTeleportsOnlyFromItsDrawnButton() {
        // The same claim as claim() except for the world "world@lobby", which this test treats as
        // remote.
        ClaimPayloads.ClaimEntry remote = new ClaimPayloads.ClaimEntry(ID, "Home", "PLAYER", "Dev", 0, 0, 15, 31, "world@lobby", true,
                1, 2, 0, 0, 0, "PLAYER", "", "", "", false);
        ClaimNet.sendTo(host.serverPlayer, new ClaimPayloads.OpenClaimScreen(100, 25, 40, List.of(remote)));
        ClaimMapScreen s = assertInstanceOf(ClaimMapScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        click(s, 300, 40);   // MY CLAIMS tab
        click(s, 100, 70);   // the remote claim's card: the map shows its panel, Teleport at x 377..583, y 134..150
        ServerLog.clear();
        click(s, 300, 40);
        // Back on the list tab, a click where the hidden panel's Teleport lies must send nothing.
        click(s, 450, 140);  // empty list space over the hidden panel's Teleport
        assertEquals(List.of(), payloads());
        click(s, 260, 40);   // MAP tab
        // On the map tab the panel is drawn, and x 378 lies one pixel inside Teleport's left edge
        // at 377, so the click sends TeleportClaim with the id string.
        click(s, 378, 140);  // Teleport, near its left edge
        assertEquals(List.of(new ClaimPayloads.TeleportClaim(ID.toString())), payloads());
    }
}
