/*
 * Spawns Zenkai NPCs from the ZenkaiNpcs registry into the host player's level and checks which
 * entity class each definition yields. It then checks that a gomah_gigante NPC changes its m_6134_
 * value once it has lost health. Every spawn goes through the one helper, so both tests use the
 * same registry path to entity.
 */
package com.brarato.yggdrasilremake.common.zenkai.npcs;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

/** Zenkai NPCs spawned from their definitions (the title stamp is covered by client/zenkai/npc/TituloNpcJobsTest). */
class NpcJobsTest extends Hosted {

    private static Entity spawn(String path) {
        return ZenkaiNpcs.TYPES.get(path).get().m_20615_(host.serverPlayer.m_9236_());
    }

    @Test
    void eachDefinitionSpawnsItsKindOfNpc() {
        assertEquals(147, ZenkaiNpcs.TYPES.size());
        Entity cell = spawn("npc_cell_max");
        assertInstanceOf(ZenkaiBossEntity.class, cell, "boss() wins");
        assertInstanceOf(GomahGiganteEntity.class, spawn("npc_gomah_third_eye"), "kind gomah_gigante");
        Entity bora = spawn("npc_bora");
        assertFalse(bora instanceof ZenkaiBossEntity);
        assertInstanceOf(ZenkaiNpcEntity.class, bora);
        assertSame(ZenkaiNpcs.CELL_MAX, ZenkaiNpcs.defOf(cell.m_6095_()), "the type leads back to its definition");
        for (NpcDef def : ZenkaiNpcs.NPCS) {
            Entity e = spawn(def.path());
            // The loop applies the rule to every definition: boss() alone decides
            // ZenkaiBossEntity, and GomahGiganteEntity appears only for a non-boss whose kind is
            // gomah_gigante, so a boss of that kind still spawns as a plain boss.
            assertEquals(def.boss(), e instanceof ZenkaiBossEntity, def.path());
            assertEquals(!def.boss() && "gomah_gigante".equals(def.kind()), e instanceof GomahGiganteEntity, def.path());
        }
    }

    @Test
    void gomahGiantGrowsAsHeLosesHealth() {
        GomahGiganteEntity gomah = (GomahGiganteEntity) spawn("npc_gomah_third_eye");
        assertEquals(5.5F, gomah.m_6134_(), "scaleVal of the definition");
        // With health at a quarter of its maximum, each of the two m_8119_ calls moves the value
        // 0.02 toward 7.375, so 5.5 becomes 5.54.
        gomah.m_21153_(gomah.m_21233_() * 0.25F);
        gomah.m_8119_();
        gomah.m_8119_();
        assertEquals(5.54F, gomah.m_6134_(), 1e-4, "0.02 a tick towards 7.375");
    }
}
