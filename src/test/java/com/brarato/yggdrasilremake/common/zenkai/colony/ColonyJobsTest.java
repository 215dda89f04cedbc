/*
 * Checks the colony central entity in three ways. A click on a central built in the server
 * player's level returns CONSUME and is recorded in ServerLog as a call to the open hook. A
 * central built in the client player's level returns SUCCESS and adds no entry. The level setter
 * clamps into NIVEL_MIN..NIVEL_MAX and drives the entity's size. ColonyField.protegido asks a base
 * guard before an extra guard, and treats a null position, a throwing guard or a null guard as
 * unprotected.
 */
package com.brarato.yggdrasilremake.common.zenkai.colony;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.lang.reflect.Field;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import org.junit.jupiter.api.Test;

/** The colony central answers a click through the server hook; levels and the protection field. */
class ColonyJobsTest extends Hosted {

    @Test
    void rightClickOnTheCentralReachesTheServer() {
        CentralColoniaEntity central = ColonyEntities.CENTRAL.get().m_20615_(host.serverPlayer.m_9236_());
        // The server-side central must return CONSUME and leave exactly one open-hook entry in
        // ServerLog, whose second argument is this same central; on failure the whole log is
        // printed.
        assertEquals(InteractionResult.CONSUME, central.m_6096_(host.serverPlayer, InteractionHand.MAIN_HAND));
        var calls = ServerLog.entries("CentralColoniaEntity.aoClicar.abre");
        assertEquals(1, calls.size(), ServerLog.lines().toString());
        assertSame(central, calls.get(0).args().get(1));

        // The second central, in the client player's level, answers SUCCESS. The count staying at
        // 1 proves that this path never reaches the hook.
        CentralColoniaEntity seen = ColonyEntities.CENTRAL.get().m_20615_(host.player.m_9236_());
        assertEquals(InteractionResult.SUCCESS, seen.m_6096_(host.player, InteractionHand.MAIN_HAND));
        assertEquals(1, ServerLog.entries("CentralColoniaEntity.aoClicar.abre").size(), "the client never calls the hook");
    }

    @Test
    void levelsClampAndTheCentralCannotBeHurtOrMoved() {
        CentralColoniaEntity central = ColonyEntities.CENTRAL.get().m_20615_(host.serverPlayer.m_9236_());
        // Both 15 and -2 lie outside the allowed range, so each read-back equals the matching
        // bound.
        central.nivel(15);
        assertEquals(CentralColoniaEntity.NIVEL_MAX, central.nivel());
        central.nivel(-2);
        assertEquals(CentralColoniaEntity.NIVEL_MIN, central.nivel());
        // The value read before raising the level to 10 must be smaller than the one read after.
        float small = central.m_6972_(null).f_20377_;
        central.nivel(10);
        assertTrue(central.m_6972_(null).f_20377_ > small, "the size follows the level");
        // The call with 1000f and a source built from the server player returns false. m_6094_ is
        // also false, and a null owner reads back as the empty string.
        assertFalse(central.m_6469_(host.serverPlayer.m_269291_().m_269333_(host.serverPlayer), 1000f));
        assertFalse(central.m_6094_());
        central.dono(null);
        assertEquals("", central.dono());
    }

    @Test
    void protectionLayers() throws Exception {
        // The two guard fields are private statics. Reflection saves them here and the finally
        // block restores them, so the stub guards set below do not leak into later tests.
        Field base = ColonyField.class.getDeclaredField("guarda");
        Field extra = ColonyField.class.getDeclaredField("extra");
        base.setAccessible(true);
        extra.setAccessible(true);
        Object savedBase = base.get(null), savedExtra = extra.get(null);
        var level = host.serverPlayer.m_9236_();
        try {
            int[] extraCalls = {0};
            // Stub guards: the base protects only column x == 7, and the extra protects any block
            // at y == 99 and counts how often it is asked.
            ColonyField.guarda((m, x, z) -> x == 7);
            ColonyField.guardaExtra((m, p) -> { extraCalls[0]++; return p.m_123342_() == 99; });
            assertTrue(ColonyField.protegido(level, new BlockPos(7, 0, 0)));
            // Position (7,0,0) is settled by the base alone, so the extra guard's counter is still
            // 0.
            assertEquals(0, extraCalls[0], "the base layer decides first");
            // (1,99,0) fails the base but passes the extra; (1,98,0) fails both.
            assertTrue(ColonyField.protegido(level, new BlockPos(1, 99, 0)));
            assertFalse(ColonyField.protegido(level, new BlockPos(1, 98, 0)));
            assertFalse(ColonyField.protegido(level, null));
            // A guard that throws yields false instead of propagating the exception; this check
            // goes through the column overload protegido(level, x, z).
            ColonyField.guarda((m, x, z) -> { throw new IllegalStateException("broken"); });
            assertFalse(ColonyField.protegido(level, 7, 0), "a failing guard protects nothing");
            ColonyField.guarda(null);
            assertFalse(ColonyField.protegido(level, 7, 0));
        } finally {
            base.set(null, savedBase);
            extra.set(null, savedExtra);
        }
    }
}
