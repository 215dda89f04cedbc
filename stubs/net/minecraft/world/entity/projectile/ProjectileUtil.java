// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil (plain; no game logic).
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** getEntityHitResult(shooter, from, to, box, filter, maxDistSqr): nearest entity whose box the segment crosses */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        Level level = shooter.m_9236_();
        if (level == null) return null;
        double best = maxDistSqr; Entity hit = null; Vec3 at = null;
        // Unlike Minecraft, nothing here skips entities that share the shooter's root vehicle, so
        // the shooter's mount can come back as the hit.
        for (Entity e : level.m_6249_(shooter, box, filter)) {
            AABB b = e.m_20191_().m_82400_(e.m_6143_());
            java.util.Optional<Vec3> o = b.m_82371_(from, to);
            if (b.m_82390_(from)) { if (best >= 0) { hit = e; at = o.orElse(from); best = 0; } }
            else if (o.isPresent()) { double d = from.m_82557_(o.get()); if (d < best || best == 0) { hit = e; at = o.get(); best = d; } }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }
    /** getEntityHitResult(level, projectile, from, to, box, filter) */
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        return m_37287_(projectile, from, to, box, filter, Double.MAX_VALUE);
    }
}
