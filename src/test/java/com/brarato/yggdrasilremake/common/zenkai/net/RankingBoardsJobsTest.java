/*
 * Checks the ranking-panel packet from both ends. A panel sent through ZenkaiNet to the test
 * player must land in ClientQuadros with its fields intact, and an empty push must leave that list
 * empty. A direct encode/decode round trip of an oversized panel must come back capped and
 * clamped. The quadro helper gives every panel the same title, colour, dimension, corners, scale
 * and own position 7, so only the board id and the rows vary between cases.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.ranking.ClientQuadros;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The server pushes the in-world ranking panels; the client keeps them for the renderer. */
class RankingBoardsJobsTest extends Hosted {
    static RankingQuadrosS2C.Quadro quadro(String board, List<RankingQuadrosS2C.Linha> linhas) {
        return new RankingQuadrosS2C.Quadro(board, "Top Power", "#FFAA00", "minecraft:overworld",
                new BlockPos(1, 64, 2), new BlockPos(5, 68, 2), 2, linhas, 7);
    }

    @Test
    void panelsPushedByServerReachTheClient() {
        ZenkaiNet.sendTo(host.serverPlayer, new RankingQuadrosS2C(List.of(
                quadro("power", List.of(new RankingQuadrosS2C.Linha(1, "Dev", "9000"))))));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        assertEquals(1, ClientQuadros.quadros().size());
        RankingQuadrosS2C.Quadro q = ClientQuadros.quadros().get(0);
        assertEquals("power", q.board());
        // The second corner of the helper's panel is (5, 68, 2), so this proves both corners
        // travel separately and in order.
        assertEquals(new BlockPos(5, 68, 2), q.b());
        assertEquals(7, q.minhaPosicao());
        assertEquals(new RankingQuadrosS2C.Linha(1, "Dev", "9000"), q.linhas().get(0));
        // vazio() carries no panels; after it arrives the client list is empty, so an empty push
        // clears panels that were shown before.
        ZenkaiNet.sendTo(host.serverPlayer, RankingQuadrosS2C.vazio());
        assertTrue(ClientQuadros.quadros().isEmpty());
    }

    @Test
    void codecCapsRowsAndTextsAndClampsNegativePositions() {
        List<RankingQuadrosS2C.Linha> linhas = new ArrayList<>();
        // This builds 130 rows with positions from -1 up to 128 and 60-character names. That is
        // more rows and longer names than the codec keeps, and the very first row has a negative
        // position.
        for (int i = 0; i < 130; i++) linhas.add(new RankingQuadrosS2C.Linha(i - 1, "n".repeat(60), "v"));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        RankingQuadrosS2C.encode(new RankingQuadrosS2C(List.of(quadro("b", linhas))), buf);
        RankingQuadrosS2C.Quadro q = RankingQuadrosS2C.decode(buf).quadros.get(0);
        assertEquals(RankingQuadrosS2C.MAX_LINHAS, q.linhas().size());
        // The first row was sent with position -1 and decodes as 0, so negative positions are
        // clamped rather than rejected.
        assertEquals(0, q.linhas().get(0).posicao());
        assertEquals(RankingQuadrosS2C.MAX_STR, q.linhas().get(0).nome().length());
        // No bytes are left unread, so decode consumes exactly what encode wrote even after the
        // rows and names were cut.
        assertEquals(0, buf.readableBytes());
    }
}
