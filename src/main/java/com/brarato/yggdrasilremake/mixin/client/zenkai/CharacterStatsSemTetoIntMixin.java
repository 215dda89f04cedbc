/*
 * When the attribute loop of renderStatsInfo formats a stat that is pinned at Integer.MAX_VALUE,
 * shows the real value instead. The stat key is remembered from the getTotalMultiplier call in
 * each loop pass and cleared at the start of the method and at the getPendingAttributePoints call
 * that follows the loop. The format(long) redirect rebuilds base times multiplier as a double and
 * shows it when it lies above the int limit and below the long limit. Every hook has require 0, so
 * if a target is missing the screen keeps its own numbers.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.character.Stats;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.text.NumberFormat;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Atributo acima do int na tela de stats: mostra o valor real em vez
 * do valor travado em Integer.MAX_VALUE.
 */
@Mixin(value = CharacterStatsScreen.class, remap = false)
public abstract class CharacterStatsSemTetoIntMixin {

    @Shadow private StatsData statsData;

    /**
     * Key of the stat in the current loop pass; null outside the loop, where format(long) is never
     * changed.
     */
    @Unique private String zenkai$statDoLaco;
    /**
     * Static, so the info line is written at most once for the whole run, not once per screen.
     */
    @Unique private static boolean zenkai$recibo;

    @Inject(method = "renderStatsInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("HEAD"), require = 0)
    private void zenkai$comecoDosAtributos(GuiGraphics g, int x, int y, CallbackInfo ci) {
        this.zenkai$statDoLaco = null;
    }

    /**
     * Guarda a chave do stat na passada do laco. Tolerante: sem alvo,
     * o format(long) continua com o valor original.
     */
    @Redirect(method = "renderStatsInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/common/stats/StatsData;getTotalMultiplier(Ljava/lang/String;)D"),
            require = 0)
    private double zenkai$lembrarStat(StatsData dados, String chave) {
        this.zenkai$statDoLaco = chave;
        return dados.getTotalMultiplier(chave);
    }

    /** Limpa a chave ao sair do laco: o que vem depois nao herda. */
    @Inject(method = "renderStatsInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
            at = @At(value = "INVOKE", target = "Lcom/dragonminez/common/stats/StatsData;getPendingAttributePoints()I"),
            require = 0)
    private void zenkai$fimDoLaco(GuiGraphics g, int x, int y, CallbackInfo ci) {
        this.zenkai$statDoLaco = null;
    }

    /**
     * Every format(long) call in renderStatsInfo passes through here, but only the exact value
     * Integer.MAX_VALUE with a remembered key is ever changed.
     */
    @Redirect(method = "renderStatsInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
            at = @At(value = "INVOKE",
                    target = "Ljava/text/NumberFormat;format(J)Ljava/lang/String;"),
            require = 0)
    private String zenkai$semTetoInt(NumberFormat fmt, long vark) {
        if (vark == Integer.MAX_VALUE && this.zenkai$statDoLaco != null && this.statsData != null) {
            // Example: a base STR of 3,000,000 with a total multiplier of 1000 gives
            // 3,000,000,000, which passes the check and is shown instead of 2,147,483,647.
            double real = this.zenkai$base(this.zenkai$statDoLaco)
                    * this.statsData.getTotalMultiplier(this.zenkai$statDoLaco);
            // Entre o limite do int e o limite do long: mostra o numero de verdade.
            if (real > (double) Integer.MAX_VALUE && real < 9.223372036854776E18) {
                if (!zenkai$recibo) {
                    zenkai$recibo = true;
                    ZenkaiCore.LOGGER.info("[Stats] Atributo acima do int na tela do DMZ: {} = {} (o DMZ mostraria {}).",
                            this.zenkai$statDoLaco, (long) real, vark);
                }
                // The cast drops any fraction of the product.
                return fmt.format((long) real);
            }
        }
        return fmt.format(vark);
    }

    @Unique
    private double zenkai$base(String chave) {
        Stats s = this.statsData.getStats();
        // An unknown key gives base 0, so the product is 0, fails the check and the original value
        // is shown.
        return switch (chave) {
            case "STR" -> s.getStrength();
            case "SKP" -> s.getStrikePower();
            case "RES" -> s.getResistance();
            case "VIT" -> s.getVitality();
            case "PWR" -> s.getKiPower();
            case "ENE" -> s.getEnergy();
            default -> 0.0;
        };
    }
}
