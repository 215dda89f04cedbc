package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.hud.ScouterHUD;

import java.util.Locale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scouter (DMZ): power level abreviado y legible, sin el techo de BP del
 * escaneo y sin los dígitos por sprite. Todo con require=0: si una
 * actualizacion de la DMZ renombra un target, las inyecciones simplemente no
 * aplican en vez de crashear.
 */
@Mixin(value = ScouterHUD.class, remap = false)
public abstract class ScouterHUDMixin {

    /**
     * Sustituye el techo de 150m de BP por Double.MAX_VALUE en performSmartScan
     * y en la lambda estática.
     */
    @ModifyConstant(method = { "performSmartScan", "lambda$static$1" },
        constant = @Constant(doubleValue = 1.5E8), require = 0, expect = 2)
    private static double zenkai$noBpExplosion(double original) {
        // expect = 2 covers the cap in both targets. With Double.MAX_VALUE, the scan value is
        // never clipped.
        return Double.MAX_VALUE;
    }

    /** PL legible abreviado: 123 / 9.8k / 12m; desde mil millones, millones
     *  enteros ("4500m"). */
    @Inject(method = "formatBP", at = @At("HEAD"), cancellable = true,
        require = 0, expect = 1)
    private static void zenkai$formatReadable(double bp, CallbackInfoReturnable<String> cir) {
        String out;
        // For example, 999 gives "999", 9800 gives "9.8k", 12,000,000 gives "12m" and 4.5e9 gives
        // "4500m". Below 1000 the value is truncated, not rounded.
        if (bp < 1_000.0) {
            out = Long.toString((long) bp);
        } else if (bp < 999_950.0) {
            out = zenkai$trim1(bp / 1_000.0) + "k";
        } else if (bp < 1_000_000_000.0) {
            out = zenkai$trim1(bp / 1_000_000.0) + "m";
        } else {
            out = String.format(Locale.ROOT, "%.0fm", bp / 1_000_000.0);
        }
        cir.setReturnValue(out);
    }

    /** Un decimal, "." fijo, ".0" colgando se le come ("9.0"→"9", "9.8" queda). */
    private static String zenkai$trim1(double v) {
        // Locale.ROOT keeps the decimal separator a dot whatever the client locale is.
        String s = String.format(Locale.ROOT, "%.1f", v);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** Desactiva por completo el render de dígitos por sprite de la DMZ. */
    @Inject(method = "renderCustomNumbers", at = @At("HEAD"), cancellable = true,
        require = 0, expect = 1)
    private static void zenkai$hideSpriteDigits(CallbackInfo ci) {
        // This is cancelled unconditionally, so the sprite digits never render while this mixin
        // applies.
        ci.cancel();
    }
}
