/*
 * Computes a camera position for the client that is clear of blocks and of the given character
 * boxes, sees its focus point unobstructed, and stays inside loaded chunks and the world border.
 * resolver tries candidates in a fixed order: the ideal point, then a point by the first block
 * struck between focus and ideal, then a ring search around the focus. After that it may keep the
 * previous position. livre, visivel and trajetoLivre are the shared checks, and each of them
 * requires loaded chunks via carregado.
 */
package com.brarato.yggdrasilremake.client.zenkai.palco;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Cálculo puro de posição segura para câmera: recebe mundo, alvos e volumes dos corpos;
 * devolve um ponto verificável ou nulo.
 */
public final class CameraSegura {
    /**
     * Clearance around a camera point, used both as the half-size of its test box and as padding
     * on bodies and blocks in the path sweep.
     */
    private static final double FOLGA = 0.35;
    private CameraSegura() {}

    /**
     * corte is true when there was no previous position or the straight path from it to the chosen
     * point is not clear.
     */
    public record Posicao(Vec3 ponto, boolean corte) {}

    /**
     * Y is only checked for finiteness here; livre enforces the level's height range.
     */
    public static boolean finito(Vec3 p) {
        return p != null && Double.isFinite(p.f_82479_) && Double.isFinite(p.f_82480_)
                && Double.isFinite(p.f_82481_)
                && Math.abs(p.f_82479_) < 30_000_000.0 && Math.abs(p.f_82481_) < 30_000_000.0;
    }

    public static Posicao resolver(ClientLevel mundo, Entity observador, Vec3 ideal, Vec3 foco,
                                   Vec3 anterior, List<AABB> personagens) {
        // Rejects non-finite input, and ideal points whose m_82557_ value from the focus exceeds
        // 16,384, before any world query.
        if (!finito(ideal) || !finito(foco) || ideal.m_82557_(foco) > 16_384.0) return null;
        Vec3 escolhido = null;
        if (livre(mundo, ideal, personagens) && visivel(mundo, observador, ideal, foco)) {
            escolhido = ideal;
        }

        if (escolhido == null) {
            net.minecraft.world.phys.BlockHitResult hit = mundo.m_45547_(new ClipContext(foco, ideal,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, observador));
            // Only a block hit gives a fallback point; on a miss the ring search below runs.
            if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                Vec3 perto = hit.m_82450_().m_82549_(foco.m_82546_(ideal).m_82541_().m_82490_(0.5));
                if (livre(mundo, perto, personagens) && visivel(mundo, observador, perto, foco)) escolhido = perto;
            }
        }

        if (escolhido == null) {
            Vec3 direcao = ideal.m_82546_(foco);
            double angulo = Math.atan2(direcao.f_82481_, direcao.f_82479_);
            // The horizontal offset of ideal from focus sets the base radius, clamped to 2..16; an
            // offset of (3, 4) gives 5.
            double raio = Math.max(2.0, Math.min(16.0, Math.hypot(direcao.f_82479_, direcao.f_82481_)));
            for (AABB corpo : personagens) {
                // Only bodies that contain the focus or the ideal point widen the radius.
                if (!corpo.m_82390_(foco) && !corpo.m_82390_(ideal)) continue;
                double exigida = Math.max(Math.max(Math.abs(corpo.f_82288_ - foco.f_82479_), Math.abs(corpo.f_82291_ - foco.f_82479_)),
                        Math.max(Math.abs(corpo.f_82290_ - foco.f_82481_), Math.abs(corpo.f_82293_ - foco.f_82481_)));
                // A body edge 4 from the focus needs 4 + 0.35 + 1 = 5.35, and the radius never
                // grows past 64 from this step.
                raio = Math.max(raio, Math.min(64.0, exigida + FOLGA + 1.0));
            }
            double custo = Double.POSITIVE_INFINITY;
            double[] alturas = {0.0, 1.0, 2.5};
            int[] deltas = {0, 30, -30, 60, -60, 90, -90, 180};
            double[] fatores = {1.0, 0.65, 1.5, 2.0, 3.0};
            // Tries 3 heights × 8 angles × 5 radius factors = 120 candidates; with radius 5 and
            // factor 3 a candidate lies 15 horizontally from the focus.
            for (double alturaExtra : alturas) for (int grau : deltas) for (double distancia : fatores) {
                double a = angulo + Math.toRadians(grau);
                Vec3 teste = new Vec3(foco.f_82479_ + Math.cos(a) * raio * distancia, ideal.f_82480_ + alturaExtra,
                        foco.f_82481_ + Math.sin(a) * raio * distancia);
                // Cost favours the ideal point, with a 0.15 weight pulling toward the previous
                // position for continuity.
                double c = teste.m_82557_(ideal) + (anterior == null ? 0.0 : teste.m_82557_(anterior) * 0.15);
                // The cost test comes first, so the more expensive world checks only run for
                // candidates that would improve the result.
                if (c < custo && livre(mundo, teste, personagens) && visivel(mundo, observador, teste, foco)) {
                    escolhido = teste; custo = c;
                }
            }
        }

        // A posição anterior fica quando está quase tão perto do ideal quanto a escolhida
        // (até 0,75 bloco a mais) e ainda é segura sob o novo enquadramento.
        if (escolhido != null && !escolhido.equals(ideal) && anterior != null
                && livre(mundo, anterior, personagens) && visivel(mundo, observador, anterior, foco)
                && anterior.m_82554_(ideal) <= escolhido.m_82554_(ideal) + 0.75) escolhido = anterior;
        // As a last resort the previous position is kept even without line of sight, as long as it
        // is still free.
        if (escolhido == null && anterior != null && livre(mundo, anterior, personagens)) escolhido = anterior;
        if (escolhido == null) return null;
        return new Posicao(escolhido, anterior == null || !trajetoLivre(mundo, anterior, escolhido, personagens));
    }

    private static boolean visivel(ClientLevel mundo, Entity observador, Vec3 camera, Vec3 foco) {
        if (camera.m_82557_(foco) < 0.25 || camera.m_82557_(foco) > 16_384.0) return false;
        // Samples the segment at about 8-unit steps, ends included: a value of 20 gives ceil(20/8)
        // = 3 stretches and 4 checked points.
        int trechos = Math.max(1, (int) Math.ceil(camera.m_82554_(foco) / 8.0));
        for (int i = 0; i <= trechos; i++) {
            if (!carregado(mundo, BlockPos.m_274446_(camera.m_165921_(foco, i / (double) trechos)))) return false;
        }
        return mundo.m_45547_(new ClipContext(camera, foco, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, observador)).m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    public static boolean livre(ClientLevel mundo, Vec3 p, List<AABB> personagens) {
        if (!finito(p)) return false;
        AABB caixa = new AABB(p, p).m_82400_(FOLGA);
        // The box must lie between the level's lower and upper height limits.
        if (caixa.f_82289_ < mundo.m_141937_() || caixa.f_82292_ >= mundo.m_151558_()) return false;
        // Checks the four horizontal corners of the box at the point's own height for a loaded
        // chunk and a position inside the world border.
        for (double x : new double[]{caixa.f_82288_, caixa.f_82291_}) {
            for (double z : new double[]{caixa.f_82290_, caixa.f_82293_}) {
                BlockPos bloco = BlockPos.m_274561_(x, p.f_82480_, z);
                if (!carregado(mundo, bloco) || !mundo.m_6857_().m_61937_(bloco)) return false;
            }
        }
        for (AABB corpo : personagens) if (corpo.m_82381_(caixa)) return false;
        return !mundo.m_186434_(null, caixa).iterator().hasNext();
    }

    public static boolean trajetoLivre(ClientLevel mundo, Vec3 de, Vec3 para, List<AABB> personagens) {
        if (!livre(mundo, de, personagens) || !livre(mundo, para, personagens)) return false;
        double distancia = de.m_82554_(para);
        // Paths longer than 64 are treated as blocked.
        if (distancia > 64.0) return false;
        for (AABB corpo : personagens) {
            if (corpo.m_82400_(FOLGA).m_82371_(de, para).isPresent()) return false;
        }
        // Splits the path into steps of at most 2; a distance of 5 gives 3 steps, each swept
        // against padded block collision boxes.
        int partes = Math.max(1, (int) Math.ceil(distancia / 2.0));
        for (int i = 0; i < partes; i++) {
            Vec3 a = de.m_165921_(para, i / (double) partes);
            Vec3 b = de.m_165921_(para, (i + 1) / (double) partes);
            if (!livre(mundo, a, personagens) || !livre(mundo, b, personagens)) return false;
            AABB varredura = new AABB(a, b).m_82400_(FOLGA);
            for (net.minecraft.world.phys.shapes.VoxelShape forma : mundo.m_186434_(null, varredura)) {
                for (AABB bloco : forma.m_83299_()) if (bloco.m_82400_(FOLGA).m_82371_(a, b).isPresent()) return false;
            }
        }
        return true;
    }

    private static boolean carregado(ClientLevel mundo, BlockPos pos) {
        // Shifting by 4 maps block coordinates to chunk coordinates, so x = 17 gives chunk 1 and x
        // = -1 gives chunk -1; the false argument asks only for an existing chunk.
        return mundo.m_7726_().m_7587_(pos.m_123341_() >> 4, pos.m_123343_() >> 4,
                net.minecraft.world.level.chunk.ChunkStatus.f_62326_, false) != null;
    }
}
