/*
 * Spawns boss and statue entities into the client level, writes owner and statue values straight
 * into their synced data, and checks LutaPrivadaClient.esconde after a tick. A boss owned by
 * another player is hidden. A boss owned by the local player hides the statue its DATA_ESTATUA
 * value points at, until that boss is removed. Every spawned entity is discarded in finally so the
 * shared level is left as it was.
 */
package com.brarato.yggdrasilremake.client.zenkai.bosses;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiBossEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcs;
import java.lang.reflect.Field;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

/** Private fights on the client: another player's private boss is hidden, my fight hides its statue. */
class LutaPrivadaJobsTest extends Hosted {

    /** Puts a value into the boss's synced data, as the server's entity-data packet would. */
    @SuppressWarnings("unchecked")
    private static <T> void sync(Entity e, String accessor, T value) throws Exception {
        // The accessor is a static field on ZenkaiBossEntity, read with get(null); the synced-data
        // container is Entity's private field f_19804_.
        Field key = ZenkaiBossEntity.class.getDeclaredField(accessor);
        key.setAccessible(true);
        Field data = Entity.class.getDeclaredField("f_19804_");
        data.setAccessible(true);
        ((SynchedEntityData) data.get(e)).m_135381_((EntityDataAccessor<T>) key.get(null), value);
    }

    private static ZenkaiBossEntity boss() {
        // Each call adds a new entity, so three calls give three separate bosses.
        Entity e = ZenkaiNpcs.TYPES.get("npc_cell_max").get().m_20615_(host.player.m_9236_());
        host.mc.f_91073_.m_7967_(e);
        return (ZenkaiBossEntity) e;
    }

    @Test
    void privateBossesAndStatues() throws Exception {
        // open never gets an owner, so it must stay visible.
        ZenkaiBossEntity alien = boss(), mine = boss(), open = boss();
        Entity statue = ZenkaiNpcs.TYPES.get("npc_cc_robot").get().m_20615_(host.player.m_9236_());
        host.mc.f_91073_.m_7967_(statue);
        try {
            sync(alien, "DATA_DONO_PRIVADO", Optional.of(UUID.randomUUID()));
            sync(mine, "DATA_DONO_PRIVADO", Optional.of(host.player.m_20148_()));
            // The statue is referenced by its entity id, so it must already be in the level.
            sync(mine, "DATA_ESTATUA", statue.m_19879_());
            // One tick lets the client logic read the new synced values before the checks.
            host.tick(1);

            assertTrue(LutaPrivadaClient.esconde(alien), "another player's private boss");
            assertFalse(alien.m_6087_(), "and it can't be clicked");
            assertFalse(LutaPrivadaClient.esconde(mine));
            assertFalse(LutaPrivadaClient.esconde(open));
            assertTrue(LutaPrivadaClient.esconde(statue), "the statue my fight stands in for");

            // Removing mine as killed and then ticking must release the statue it was hiding.
            host.mc.f_91073_.m_171642_(mine.m_19879_(), Entity.RemovalReason.KILLED);
            host.tick(1);
            assertFalse(LutaPrivadaClient.esconde(statue), "the statue comes back when my fight ends");
        } finally {
            for (Entity e : new Entity[] {alien, mine, open, statue}) host.mc.f_91073_.m_171642_(e.m_19879_(), Entity.RemovalReason.DISCARDED);
        }
    }
}
