package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoLook;

import net.minecraft.client.player.AbstractClientPlayer;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.model.GeoModel;

/**
 * Deforma os ossos do modelo para a fusão que falha: gordo ({@code falha == 1}) ou magro
 * ({@code falha == 2}). Os valores originais são guardados e devolvidos por {@link #restaurar()}.
 */
public final class FusaoCorpo {
    private FusaoCorpo() {}

    /**
     * The order here sets the rows of GORDO and MAGRO. A new bone needs a row at the same index in
     * both tables.
     */
    private static final String[] OSSOS = {"root", "waist", "body", "head",
            "right_arm", "left_arm", "right_leg", "left_leg"};

    /** {rx, ry, rz, px, py, pz, sx, sy, sz} por osso: rotação em graus e posição somadas, escala multiplicada. */
    private static final float[][] GORDO = {
            {0, 0, 0, 0, -2.4F, 0, 1.0F, 1.0F, 1.0F},
            {0, 0, 0, 0, 0, 0, 1.0F, 1.0F, 1.0F},
            {0, 0, 0, 0, 0, 0, 1.75F, 1.0F, 2.4F},
            {0, 0, 0, 0, -0.8F, 0, 1.0F, 1.0F, 1.0F},
            {0, 0, 20, -3.0F, 0, 0, 1.4F, 0.85F, 1.4F},
            {0, 0, -20, 3.0F, 0, 0, 1.4F, 0.85F, 1.4F},
            {0, 0, 0, -1.2F, 0, 0, 1.45F, 0.8F, 1.45F},
            {0, 0, 0, 1.2F, 0, 0, 1.45F, 0.8F, 1.45F},
    };

    private static final float[][] MAGRO = {
            {0, 0, 0, 0, 1.44F, 0, 1.0F, 1.0F, 1.0F},
            {4, 0, 0, 0, 0, 0, 1.0F, 1.0F, 1.0F},
            {0, 0, 0, 0, 0, 0, 0.66F, 1.06F, 0.64F},
            {-3, 0, 0, 0, 0, 0, 0.92F, 0.92F, 0.92F},
            {0, 0, 3, 1.30F, 0, 0, 0.60F, 1.10F, 0.60F},
            {0, 0, -3, -1.30F, 0, 0, 0.60F, 1.10F, 0.60F},
            {0, 0, 0, 0.6F, 0, 0, 0.6F, 1.12F, 0.6F},
            {0, 0, 0, -0.6F, 0, 0, 0.6F, 1.12F, 0.6F},
    };

    // ossos alterados e seus valores originais, para restaurar
    private static final CoreGeoBone[] OSSO = new CoreGeoBone[OSSOS.length];
    /**
     * These snapshots are static, so only one model's deformation is held at a time. aplicar
     * always restores it before deforming again.
     */
    private static final float[][] FOTO = new float[OSSOS.length][9];
    // marcas de mudança (posição, rotação, escala) antes da deformação
    private static final boolean[][] MARCADO = new boolean[OSSOS.length][3];
    private static boolean sujo;

    /**
     * Aplica a deformação da fusão que falha nos ossos do modelo; desfaz antes a do quadro anterior.
     */
    public static void aplicar(GeoModel<?> modelo, AbstractClientPlayer p) {
        // Restoring first returns a model to normal even when this frame has no failed-fusion
        // look.
        restaurar();
        FusaoLook look = ClientFusao.look(p);
        if (look == null || (look.falha() != 1 && look.falha() != 2)) return;
        float[][] tab = look.falha() == 1 ? GORDO : MAGRO;
        AnimationProcessor<?> proc = modelo.getAnimationProcessor();
        for (int i = 0; i < OSSOS.length; i++) {
            CoreGeoBone b = proc.getBone(OSSOS[i]);
            // The slot is written even when the bone is missing, so restaurar skips it and no bone
            // from the last model is left in it.
            OSSO[i] = b;
            if (b == null) continue;
            float[] f = FOTO[i];
            f[0] = b.getRotX(); f[1] = b.getRotY(); f[2] = b.getRotZ();
            f[3] = b.getPosX(); f[4] = b.getPosY(); f[5] = b.getPosZ();
            f[6] = b.getScaleX(); f[7] = b.getScaleY(); f[8] = b.getScaleZ();
            boolean[] m = MARCADO[i];
            m[0] = b.hasPositionChanged();
            m[1] = b.hasRotationChanged();
            m[2] = b.hasScaleChanged();
            float[] v = tab[i];
            // X and Y rotations are negated and Z is not. GORDO's right_arm has Z 20, which adds
            // 0.349 rad. MAGRO's waist has X 4, which adds -0.0698 rad.
            b.setRotX(f[0] + (float) Math.toRadians(-v[0]));
            b.setRotY(f[1] + (float) Math.toRadians(-v[1]));
            b.setRotZ(f[2] + (float) Math.toRadians(v[2]));
            b.setPosX(f[3] + v[3]);
            b.setPosY(f[4] + v[4]);
            b.setPosZ(f[5] + v[5]);
            // Scale multiplies the animated value. GORDO's body scales X by 1.75, so an animated
            // 1.2 becomes 2.1.
            b.setScaleX(f[6] * v[6]);
            b.setScaleY(f[7] * v[7]);
            b.setScaleZ(f[8] * v[8]);
        }
        sujo = true;
    }

    /** Devolve os ossos deformados aos valores e marcas de mudança originais. */
    public static void restaurar() {
        // The flag makes extra calls do nothing, so the same snapshot is never restored twice.
        if (!sujo) return;
        sujo = false;
        for (int i = 0; i < OSSOS.length; i++) {
            CoreGeoBone b = OSSO[i];
            OSSO[i] = null;
            if (b == null) continue;
            float[] f = FOTO[i];
            b.setRotX(f[0]); b.setRotY(f[1]); b.setRotZ(f[2]);
            b.setPosX(f[3]); b.setPosY(f[4]); b.setPosZ(f[5]);
            b.setScaleX(f[6]); b.setScaleY(f[7]); b.setScaleZ(f[8]);
            boolean[] m = MARCADO[i];
            // Change flags are cleared and then set again only where they were set before
            // deforming, so the deformation leaves no change marks behind.
            b.resetStateChanges();
            if (m[0]) b.markPositionAsChanged();
            if (m[1]) b.markRotationAsChanged();
            if (m[2]) b.markScaleAsChanged();
        }
    }
}
