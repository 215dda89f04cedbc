// Stand-in for Minecraft's net.minecraft.world.level.EntityGetter (plain; no game logic).
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * getNearestPlayer(entity, dist) here skips only that entity, while Minecraft's also skips
 * spectators.
 */
public interface EntityGetter {
    /** getEntities(except, box, filter) */
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);
    /** getEntitiesOfClass(class, box, filter) */
    <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter);
    /** players */
    List<? extends Player> m_6907_();
    /** getEntities(except, box) */
    default List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> true); }
    /** getEntitiesOfClass(class, box) */
    default <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }
    /** getNearestPlayer(x,y,z,dist,predicate) */
    default Player m_5788_(double x, double y, double z, double dist, Predicate<Entity> filter) {
        Player best = null; double bd = -1;
        for (Player p : m_6907_()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.m_20275_(x, y, z);
            if ((dist < 0 || d < dist * dist) && (bd < 0 || d < bd)) { bd = d; best = p; }
        }
        return best;
    }
    /** getNearestPlayer(entity, dist) */
    default Player m_45930_(Entity e, double dist) { return m_5788_(e.m_20185_(), e.m_20186_(), e.m_20189_(), dist, p -> p != e); }
    /** getPlayerByUUID */
    default Player m_46003_(UUID id) { for (Player p : m_6907_()) if (id.equals(p.m_20148_())) return p; return null; }
}
