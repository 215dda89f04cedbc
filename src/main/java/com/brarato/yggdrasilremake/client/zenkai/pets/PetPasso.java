package com.brarato.yggdrasilremake.client.zenkai.pets;

/**
 * O passo do seguidor: onde o pet quer estar e a suavizacao ate la, sem classes do jogo.
 */
final class PetPasso {

    private PetPasso() { }

    /** O que o passo precisa perguntar do mundo: onde ha espaco e qual e o chao naquele ponto. */
    interface Mundo {
        /** Cabe um pet ali? O ponto e o meio do pet. */
        boolean livre(double x, double y, double z);

        /** Y do chao sob o ponto. */
        double chao(double x, double y, double z);
    }

    /**
     * Estado suavizado do pet: posicao atual (onde desenha) e a do tick anterior (par da interpolacao).
     */
    static final class Estado {
        double x, y, z, xo, yo, zo;
        boolean posicionado;
    }

    static final double MEIA_LARGURA = 0.30;

    /** Distancia atras do dono e ao lado dele, em blocos, na escala 1. */
    static final double ATRAS = 0.75;
    static final double LADO = 0.85;

    /**
     * Onde os pes do pet querem estar: atras do dono, afastado conforme a escala, a vaga 0 de um lado e as outras do
     * outro. Tenta o lado inteiro, a metade e logo atras do dono; a primeira posicao livre vence, senao fica no dono.
     * Voando, paira pouco acima do dono; no chao, pousa no chao sob o ponto.
     */
    static double[] alvo(Mundo mundo, double donoX, double donoY, double donoZ,
                         float yBodyRot, boolean voando, float escalaDono, int vaga, int idade) {
        double rad = Math.toRadians(yBodyRot);
        // Frente e lado do corpo do dono.
        double fx = -Math.sin(rad), fz = Math.cos(rad);
        double lx =  Math.cos(rad), lz = Math.sin(rad);
        // Owner scale is clamped to 1..8, and a non-finite value counts as 1. Example: 3 gives
        // extra = (3 - 1) * 0.30 = 0.6, so the side offset is 0.85 + 0.6 = 1.45.
        float escala = Float.isFinite(escalaDono) ? Math.max(1f, Math.min(ESCALA_MAX, escalaDono)) : 1f;
        double extra = (escala - 1f) * 0.30;
        // Slot 0 goes on one side and every other slot on the opposite side.
        double lado = (vaga == 0 ? 1 : -1) * (LADO + extra);
        // The free-space test is made at the pet's middle, which is higher while flying.
        double meioY = donoY + (voando ? 0.85 : 0.5);

        double tx = donoX, tz = donoZ;
        for (double f : FRACOES_DO_LADO) {
            // Example: for slot 1 at scale 3, the try straight behind sits 0.75 + 0.6 + 0.6 = 1.95
            // blocks back.
            double atras = 0.75 + extra + (f == 0.0 ? vaga * 0.6 : 0);     // logo atras, a vaga 1 recua mais
            double cx = donoX - fx * atras + lx * lado * f;
            double cz = donoZ - fz * atras + lz * lado * f;
            // The first free try wins. If none is free, the target stays on the owner.
            if (mundo.livre(cx, meioY, cz)) { tx = cx; tz = cz; break; }
        }
        double ty = voando ? donoY + 0.35 + Math.sin(idade * 0.12) * 0.06   // hover
                : mundo.chao(tx, donoY, tz);
        return new double[]{tx, ty, tz};
    }

    /** Fracoes do deslocamento lateral tentadas em ordem: o lado inteiro, a metade, nenhum. */
    static final double[] FRACOES_DO_LADO = {1.0, 0.5, 0.0};

    /** 30%/tick sobre a distancia restante, atraso maximo de {@code ATRASO_MAX}; acima de {@code SALTO} o pet
     * salta direto para o alvo. */
    static final double SEGUE = 0.30, ATRASO_MAX = 3.0, SALTO = 16.0;

    /** Teto da escala do dono considerada no afastamento. */
    static final float ESCALA_MAX = 8f;

    /** Um passo do seguidor: anda 30% ate o alvo, atrasado no maximo {@code ATRASO_MAX}; novo ou longe demais, nasce
     * no alvo. Alvo nao-finito e descartado. Retorna se houve salto. */
    static boolean andar(Estado e, double tx, double ty, double tz) {
        // The previous position is saved before the finite check. An invalid target then leaves xo
        // equal to x, and the pet rests without interpolating.
        e.xo = e.x;
        e.yo = e.y;
        e.zo = e.z;
        if (!Double.isFinite(tx) || !Double.isFinite(ty) || !Double.isFinite(tz)) return false;   // alvo invalido: fica onde esta

        double dx = tx - e.x, dy = ty - e.y, dz = tz - e.z;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The jump also sets xo, so rendering does not interpolate across the jump.
        if (!e.posicionado || dist > SALTO) {   // novo ou longe demais: NASCE no ponto
            e.x = e.xo = tx;
            e.y = e.yo = ty;
            e.z = e.zo = tz;
            e.posicionado = true;
            return true;
        }
        e.x += dx * SEGUE;
        e.y += dy * SEGUE;
        e.z += dz * SEGUE;
        // O que ainda falta nunca passa de ATRASO_MAX.
        dx = tx - e.x;
        dy = ty - e.y;
        dz = tz - e.z;
        double resto = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Example: 10 blocks away, the 30% step leaves 7. That is more than 3, so the pet is
        // pulled to 3 blocks away. At 20 blocks (more than 16) it jumps instead.
        if (resto > ATRASO_MAX) {
            double f = (resto - ATRASO_MAX) / resto;
            e.x += dx * f;
            e.y += dy * f;
            e.z += dz * f;
        }
        return false;
    }
}
