/*
 * Sends barrier wall lists to the server player and checks what the client holds: a list arrives
 * unchanged, clear empties it, and a list longer than BarriersNet.MAX_WALLS is refused while the
 * earlier walls stay. Each test clears in finally so no walls carry over to the shared player of
 * later tests.
 */
package com.brarato.yggdrasilremake.client.barriers;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.barriers.BarriersNet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The server pushes coloured barrier walls; an empty list clears them. */
class BarrierJobsTest extends Hosted {

    @Test
    void wallsArriveAndClear() {
        try {
            List<BarriersNet.Wall> sq = BarriersNet.Wall.square(8, 60, 80, 0x80FF0000);
            BarriersNet.send(host.serverPlayer, sq);
            assertEquals(sq, ClientBarriers.walls());
            // Pins both the order and the coordinates square(8, ...) yields: its second wall must
            // be (8, -8, 8, 8, 60, 80) with the colour passed in.
            assertEquals(new BarriersNet.Wall(8, -8, 8, 8, 60, 80, 0x80FF0000), ClientBarriers.walls().get(1));
            BarriersNet.clear(host.serverPlayer);
            assertTrue(ClientBarriers.walls().isEmpty());
        } finally {
            BarriersNet.clear(host.serverPlayer);
        }
    }

    @Test
    void moreThanMaxWallsIsRefusedAndKeepsTheOldWalls() {
        try {
            List<BarriersNet.Wall> sq = BarriersNet.Wall.rect(0, 0, 16, 16, 0, 10, -1);
            BarriersNet.send(host.serverPlayer, sq);
            List<BarriersNet.Wall> many = new ArrayList<>();
            // The loop runs while i <= MAX_WALLS, giving MAX_WALLS + 1 copies, one over the limit;
            // the sublist of exactly MAX_WALLS is then accepted.
            for (int i = 0; i <= BarriersNet.MAX_WALLS; i++) many.add(sq.get(0));
            BarriersNet.send(host.serverPlayer, many);
            assertEquals(sq, ClientBarriers.walls());
            BarriersNet.send(host.serverPlayer, many.subList(0, BarriersNet.MAX_WALLS));
            assertEquals(BarriersNet.MAX_WALLS, ClientBarriers.walls().size());
        } finally {
            BarriersNet.clear(host.serverPlayer);
        }
    }
}
