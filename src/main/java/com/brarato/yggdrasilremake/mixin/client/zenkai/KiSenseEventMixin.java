package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.events.KiSenseEvent;
import com.brarato.yggdrasilremake.client.zenkai.esc.EscMenuEvents;

import java.util.Locale;

import net.minecraftforge.client.event.RenderNameTagEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Changes DMZ's ki sense: it hides it under the ESC menu and replaces its damage and heal text.
 */
@Mixin(value = KiSenseEvent.class, remap = false)
public class KiSenseEventMixin {

    /**
     * Esconde o sentido do ki enquanto o menu ESC oculta o HUD do jogo.
     */
    @Inject(
            method = "onRenderNameTag(Lnet/minecraftforge/client/event/RenderNameTagEvent;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private static void zenkaiextra$hideKiSenseInEsc(RenderNameTagEvent event, CallbackInfo ci) {
        if (EscMenuEvents.hidesGameHud()) ci.cancel();
    }

    /**
     * Mostra a variação como valor abreviado, seguido da porcentagem sobre a vida máxima quando ela é positiva.
     */
    @Inject(method = "formatDelta", at = @At("HEAD"), cancellable = true, require = 0)
    private static void zenkaismp$flatDelta(float amount, boolean heal, float maxHealth,
                                            CallbackInfoReturnable<String> cir) {
        // Only heals get a "+". For example, a heal of 250 with max health 1000 gives "+250
        // (25%)".
        String out = (heal ? "+" : "") + zenkaismp$compact(amount);
        if (maxHealth > 0) {
            // The percentage switches to one decimal below 1%, so 5 of 1000 shows as "0.5%". With
            // maxHealth at zero or below, the percentage is omitted entirely.
            float pct = amount / maxHealth * 100f;
            out += " (" + String.format(Locale.US, pct >= 1f ? "%.0f" : "%.1f", pct) + "%)";
        }
        cir.setReturnValue(out);
    }

    /** Abrevia valores a partir de mil com os sufixos k, M, B, T e Q. */
    private static String zenkaismp$compact(double v) {
        // The cast truncates toward zero, so 12.7 becomes "12". Negative values always take this
        // branch, so -5000 prints as "-5000".
        if (v < 1000) return Long.toString((long) v);
        String[] units = {"k", "M", "B", "T", "Q"};
        double n = v / 1000.0;
        int i = 0;
        // The loop stops at Q, so larger values keep growing in Q. For example, 1e18 prints as
        // "1000Q".
        while (n >= 1000 && i < units.length - 1) { n /= 1000; i++; }
        // 1500 gives "1.5k" and 250000 gives "250k". Rounding can reach 1000 without moving up a
        // unit, so 999950 gives "1000k".
        return String.format(Locale.US, n >= 100 ? "%.0f%s" : "%.1f%s", n, units[i]);
    }
}
