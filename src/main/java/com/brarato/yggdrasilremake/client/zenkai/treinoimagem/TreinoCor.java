package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.ModList;

/**
 * A cor central do treino, resolvida num lugar só: a última cor vista (memória curta de 3s), senão
 * a aura do jogador na DragonMineZ, senão a cor padrão.
 */
@OnlyIn(Dist.CLIENT)
final class TreinoCor {

    private TreinoCor() { }

    /**
     * This is the fallback when there is no recent color and no DMZ color.
     */
    private static final float[] PADRAO = { 0.5f, 1.0f, 1.0f };

    /** Traço neutro. */
    static final float[] TRACO = { 0.93f, 0.96f, 1.0f };

    /** Tom escuro, quase preto. */
    static final float[] ESCURO = { 0.030f, 0.020f, 0.060f };

    /** A lembrança: um lilás. */
    static final float[] LEMBRANCA = { 0.60f, 0.24f, 1.00f };

    /** A última cor vista e quando. */
    private static float[] vista;
    private static long vistaEm;

    /** Guarda uma cópia da cor vista como memória curta. */
    static void viu(float[] cor) {
        if (cor != null && cor.length >= 3) {
            // A copy is kept, so later changes to the caller's array don't alter the memory.
            vista = new float[] { cor[0], cor[1], cor[2] };
            vistaEm = System.currentTimeMillis();
        }
    }

    /** A aura (RGB 0..1): a cor vista há menos de 3s, senão a da DMZ, senão o padrão. */
    static float[] aura() {
        // The stored array and PADRAO are returned themselves, not copies. Callers must not modify
        // the result.
        if (vista != null && System.currentTimeMillis() - vistaEm < 3000L) {
            return vista;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Dmz is only reached when the player exists and the dragonminez mod is loaded.
        if (mc.f_91074_ != null && ModList.get().isLoaded("dragonminez")) {
            float[] c = Dmz.cor(mc.f_91074_);
            if (c != null) {
                return c;
            }
        }
        return PADRAO;
    }

    /** Multiplica cada canal por k (k&lt;1 escurece, k&gt;1 clareia). */
    static float[] escala(float[] c, float k) {
        // There is no clamping, so k>1 can push channels above 1.
        return new float[] { c[0] * k, c[1] * k, c[2] * k };
    }

    /** Interpolação entre duas cores, t em [0,1]. */
    static float[] mistura(float[] a, float[] b, float t) {
        // t is not clamped. Values outside [0,1] extrapolate past a or b.
        return new float[] {
                a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t };
    }

    /** Zera a memória da cor vista. */
    static void limpar() {
        vista = null;
    }

    /** Leitura da cor da aura nas stats da DMZ. */
    private static final class Dmz {

        static float[] cor(Player p) {
            try {
                // Any RuntimeException during the lookup yields null, and aura falls back to
                // PADRAO.
                StatsData st = (StatsData) StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
                if (st == null) {
                    return null;
                }
                // a cor RGB do personagem tem prioridade sobre a cor hex
                float[] rgb = st.getCharacter().getRgbAuraColor();
                if (rgb != null && rgb.length >= 3) {
                    return new float[] { rgb[0], rgb[1], rgb[2] };
                }
                return hex(st.getCharacter().getAuraColor());
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static float[] hex(String s) {
            if (s == null) {
                return null;
            }
            s = s.trim();
            if (s.startsWith("#")) {
                s = s.substring(1);
            }
            // Only exactly 6 hex digits are accepted, so 3-digit or 8-digit forms return null.
            // Example: "#FF8000" gives 1.0, ≈0.502, 0.0.
            if (s.length() != 6) {
                return null;
            }
            try {
                int v = Integer.parseInt(s, 16);
                return new float[] { ((v >> 16) & 0xFF) / 255f, ((v >> 8) & 0xFF) / 255f, (v & 0xFF) / 255f };
            } catch (NumberFormatException e) {
                return null;
            }
        }

    }
}
