/*
 * Static helpers shared by the ki technique entities: aim traces along the owner's view, tests for
 * whether an entity may be targeted or hit, and geometry for placing projectiles around a caster
 * and probing blocks above or below a point. Both aim traces first cut the view ray at the first
 * block collider, ignoring fluids. They then test entity boxes inflated by 0.3 inside a box swept
 * from the owner along that ray.
 */
package com.brarato.yggdrasilremake.common.zenkai.tecnicas;

import com.dragonminez.common.combat.logic.player.TargetHelper;
import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class TecnicasKiUtil {
    private static final String TAG_BOSS = "zenkai_boss";

    private TecnicasKiUtil() {
    }

    /**
     * Returns the nearest point the view ray reaches within alcance. That is the full-range end, a
     * block hit, or the nearest crossing of an entity box; each closer hit replaces the end point.
     */
    public static Vec3 pontoDaMira(LivingEntity dono, double alcance) {
        Level level = dono.m_9236_();
        Vec3 olho = dono.m_146892_();
        Vec3 olhar = dono.m_20154_();
        Vec3 fim = olho.m_82549_(olhar.m_82490_(alcance));

        BlockHitResult bloco = level.m_45547_(new ClipContext(olho, fim,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dono));
        double dist = alcance;
        // For example, alcance 30 with a wall at 12 sets dist to 12, so the entity search and
        // comparisons cover only the first 12 blocks.
        if (bloco.m_6662_() != HitResult.Type.MISS) {
            fim = bloco.m_82450_();
            dist = olho.m_82554_(fim);
        }

        AABB busca = dono.m_20191_().m_82369_(olhar.m_82490_(dist)).m_82400_(1.0D);
        for (Entity e : level.m_6249_(dono, busca, e -> !e.m_5833_() && e.m_6087_())) {
            Optional<Vec3> corte = e.m_20191_().m_82400_(0.3D).m_82371_(olho, fim);
            if (corte.isPresent()) {
                double d = olho.m_82554_(corte.get());
                if (d < dist) {
                    dist = d;
                    fim = corte.get();
                }
            }
        }
        return fim;
    }

    /**
     * Unlike pontoDaMira, this returns the entity, or null when none matches. Candidates must pass
     * filtro and are ranked by squared distance to their crossing point, which gives the same
     * order as plain distance.
     */
    public static LivingEntity vivoNaMira(LivingEntity dono, double alcance, Predicate<LivingEntity> filtro) {
        Level level = dono.m_9236_();
        Vec3 olho = dono.m_146892_();
        Vec3 olhar = dono.m_20154_();
        Vec3 fim = olho.m_82549_(olhar.m_82490_(alcance));

        BlockHitResult bloco = level.m_45547_(new ClipContext(olho, fim,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dono));
        if (bloco.m_6662_() != HitResult.Type.MISS) {
            fim = bloco.m_82450_();
        }

        // Because fim is already cut at the block hit, an entity behind a wall is not crossed by
        // the segment and is never chosen.
        AABB busca = dono.m_20191_().m_82369_(fim.m_82546_(olho)).m_82400_(1.0D);
        LivingEntity melhor = null;
        double melhorDist = Double.MAX_VALUE;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, busca, x ->
                x != dono && x.m_6084_() && x.m_6087_() && !x.m_5833_() && filtro.test(x))) {
            Optional<Vec3> corte = e.m_20191_().m_82400_(0.3D).m_82371_(olho, fim);
            if (corte.isPresent()) {
                double d = olho.m_82557_(corte.get());
                if (d < melhorDist) {
                    melhorDist = d;
                    melhor = e;
                }
            }
        }
        return melhor;
    }

    /**
     * Players decide through TargetHelper, where any relation other than FRIENDLY counts as an
     * enemy. For any other owner, the result is the negation of m_7307_.
     */
    public static boolean inimigo(LivingEntity dono, LivingEntity alvo) {
        if (alvo == dono || !alvo.m_6084_() || alvo.m_5833_()) return false;
        if (dono instanceof Player p) {
            return TargetHelper.getRelation(p, alvo) != TargetHelper.Relation.FRIENDLY;
        }
        return !dono.m_7307_(alvo);
    }

    /**
     * Rejects non-living entities, those failing the m_6084_ or m_5833_ checks, and players for
     * which m_7500_ is true, before asking the projectile's own shouldDamage.
     */
    public static boolean alvoValido(AbstractKiProjectile tiro, Entity alvo) {
        if (!(alvo instanceof LivingEntity vivo) || !vivo.m_6084_() || vivo.m_5833_()) return false;
        if (vivo instanceof Player p && p.m_7500_()) return false;
        return tiro.shouldDamage(vivo);
    }

    public static boolean bossNosso(Entity e) {
        return e.getPersistentData().m_128441_(TAG_BOSS);
    }

    public static Vec3 centro(Entity e) {
        return e.m_20182_().m_82520_(0.0D, e.m_20206_() / 2.0D, 0.0D);
    }

    /**
     * direita and frente are scaled by the owner's width scale and cima by the owner scale, while
     * folga is added unscaled along the look. For example, frente 0.6 with width scale 2 and folga
     * 0 puts the point 1.2 ahead of the cast centre.
     */
    public static Vec3 ancoraDoDmz(LivingEntity dono, float direita, float cima, float frente, float folga) {
        Vec3 olhar = dono.m_20154_();
        Vec3 dir = olhar.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        // Looking straight up or down leaves no cross product; fall back to the yaw direction
        dir = dir.m_82556_() < 1.0E-8D ? Vec3.m_82498_(0.0F, dono.m_146908_() + 90.0F)
                : dir.m_82541_();
        float largura = AbstractKiProjectile.ownerWidthScale(dono);
        float altura = AbstractKiProjectile.ownerScaleOf(dono);
        Vec3 base = new Vec3(dono.m_20185_(), AbstractKiProjectile.ownerCastCenterY(dono), dono.m_20189_());
        return base.m_82549_(dir.m_82490_(direita * largura))
                .m_82520_(0.0D, cima * altura, 0.0D)
                .m_82549_(olhar.m_82490_(frente * largura + folga));
    }

    /**
     * Returns the look direction with its vertical part removed, normalised; when the look is
     * almost vertical, the yaw alone gives the direction.
     */
    public static Vec3 frenteHorizontal(LivingEntity dono) {
        Vec3 olhar = dono.m_20154_();
        Vec3 h = new Vec3(olhar.f_82479_, 0.0D, olhar.f_82481_);
        if (h.m_82556_() < 1.0E-6D) {
            h = Vec3.m_82498_(0.0F, dono.m_146908_());
        }
        return h.m_82541_();
    }

    /**
     * Counts free blocks straight above base, stopping at the first block with a non-empty
     * collision shape. A solid block three above gives 2, and max 0 gives 0.
     */
    public static int alturaLivreAcima(Level level, Vec3 base, int max) {
        BlockPos pos = BlockPos.m_274446_(base);
        for (int i = 1; i <= max; i++) {
            if (!level.m_8055_(pos.m_6630_(i)).m_60812_(level, pos.m_6630_(i)).m_83281_()) {
                return i - 1;
            }
        }
        return max;
    }

    /**
     * Traces straight down up to max blocks against colliders and returns the landing point, or
     * ponto itself when nothing is hit in range.
     */
    public static Vec3 chaoAbaixo(Entity quem, Vec3 ponto, int max) {
        BlockHitResult chao = quem.m_9236_().m_45547_(new ClipContext(
                ponto, ponto.m_82520_(0.0D, -max, 0.0D),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, quem));
        return chao.m_6662_() == HitResult.Type.MISS ? ponto : chao.m_82450_();
    }
}
