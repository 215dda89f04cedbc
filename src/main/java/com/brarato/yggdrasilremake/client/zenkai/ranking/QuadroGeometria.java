package com.brarato.yggdrasilremake.client.zenkai.ranking;

import com.brarato.yggdrasilremake.common.zenkai.net.RankingQuadrosS2C.Quadro;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Geometria compartilhada por renderer e input do quadro. ÚNICA fonte da verdade da
 * orientação/posição — o input faz raycast contra o MESMO plano que o renderer desenha.
 */
@OnlyIn(Dist.CLIENT)
public final class QuadroGeometria {

    /** Afastamento da face p/ evitar z-fight. */
    static final double AFASTA = 1 / 64.0;

    private QuadroGeometria() {}

    /**
     * Plano orientado em mundo: {@code canto} (canto superior-esquerdo, visto de frente),
     * eixos {@code direita}/{@code baixo} UNITÁRIOS, normal unitária, e a rotação em Y usada
     * pelo {@code PoseStack} (sem roll/pitch). Tamanho em blocos = {@code largura}×{@code altura}.
     */
    public record Plano(Vec3 canto, Vec3 direita, Vec3 baixo, Vec3 normal, float giroY,
            int largura, int altura) {
        public Vec3 centro() {
            return canto.m_82549_(direita.m_82490_(largura / 2.0)).m_82549_(baixo.m_82490_(altura / 2.0));
        }
        /** Canto oposto (inferior-direito). */
        public Vec3 cantoOposto() {
            return canto.m_82549_(direita.m_82490_(largura)).m_82549_(baixo.m_82490_(altura));
        }
    }

    /** Resolve o plano de um quadro (faces verticais). {@code null} se face de topo/fundo. */
    public static Plano resolver(Quadro q) {
        return resolver(q.a(), q.b(), q.face());
    }

    /** Resolve o plano a partir da ÁREA efetiva + face ({@code null} se topo/fundo). */
    public static Plano resolver(BlockPos a, BlockPos b, int indiceFace) {
        // Only the low three bits of the index are used.
        Direction face = Direction.m_122376_(indiceFace & 7);
        // Top and bottom faces return null, and callers skip them.
        if (face.m_122434_() == Direction.Axis.Y) return null;

        // A block spans y..y+1, so the top edge is one above the highest block. For example, y 64
        // and 66 give topo 67 and altura 3.
        int topo = Math.max(a.m_123342_(), b.m_123342_()) + 1;   // borda superior (visto de frente)
        int altura = Math.abs(a.m_123342_() - b.m_123342_()) + 1;

        boolean paredeX = face.m_122434_() == Direction.Axis.X;
        // For X-facing walls the horizontal extent runs along Z, otherwise along X.
        int hMin = paredeX ? Math.min(a.m_123343_(), b.m_123343_()) : Math.min(a.m_123341_(), b.m_123341_());
        int hMax = paredeX ? Math.max(a.m_123343_(), b.m_123343_()) : Math.max(a.m_123341_(), b.m_123341_());
        int largura = hMax - hMin + 1;

        Vec3 n = new Vec3(face.m_122429_(), 0, face.m_122431_());
        Vec3 up = new Vec3(0, 1, 0);
        // direita = up × n: eixo horizontal crescendo p/ a direita de quem olha a face de frente
        Vec3 direita = up.m_82537_(n);
        float giroY = switch (face) {
            case SOUTH -> 0f;
            case NORTH -> 180f;
            case EAST -> 90f;
            default -> 270f; // WEST
        };

        // canto = base horizontal da face, na borda de cima, afastado AFASTA do bloco
        double ox, oz;
        // The corner sits at the end that direita starts from. NORTH and EAST run toward smaller
        // coordinates, so they start at hMax+1. The depth comes from a only.
        switch (face) {
            case NORTH -> {
                ox = hMax + 1;
                oz = a.m_123343_() - AFASTA;
            }
            case SOUTH -> {
                ox = hMin;
                oz = a.m_123343_() + 1 + AFASTA;
            }
            case WEST -> {
                ox = a.m_123341_() - AFASTA;
                oz = hMin;
            }
            default -> { // EAST
                ox = a.m_123341_() + 1 + AFASTA;
                oz = hMax + 1;
            }
        }
        Vec3 canto = new Vec3(ox, topo, oz);
        Vec3 baixo = up.m_82490_(-1);

        return new Plano(canto, direita, baixo, n, giroY, largura, altura);
    }

    /**
     * Interseção raio↔plano frontal. Devolve {@code {u, v, t}} onde {@code u}=0..largura,
     * {@code v}=0..altura (a partir do canto sup-esq) e {@code t}=distância em "olho +
     * direção·t" (blocos, p/ checar alcance e escolher o quadro mais perto). {@code null} se
     * paralelo, atrás ou fora do plano.
     */
    public static float[] mirar(Plano p, Vec3 olho, Vec3 direcao, double alcance) {
        double denom = direcao.m_82526_(p.normal());
        // The ray must point against the normal, that is, the eye is in front of the face. The
        // 1e-6 margin also rejects near-parallel rays.
        if (denom >= -1e-6) return null; // paralelo ou olhando o dorso da face
        // This solves (olho + direcao·t - canto)·normal = 0.
        double t = p.canto().m_82546_(olho).m_82526_(p.normal()) / denom;
        if (t < 0 || t > alcance) return null;
        Vec3 hit = olho.m_82549_(direcao.m_82490_(t));
        Vec3 rel = hit.m_82546_(p.canto());
        double u = rel.m_82526_(p.direita());
        double v = rel.m_82526_(p.baixo());
        // Hits exactly on the edges count as inside.
        if (u < 0 || u > p.largura() || v < 0 || v > p.altura()) return null;
        return new float[] {(float) u, (float) v, (float) t};
    }
}
