package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.util.SkinGathererProvider;

import java.util.Locale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Família de modelo das formas da Glind: {@code glindtrueform}, {@code trascended} e
 * {@code glinddark} (sem diferenciar maiúsculas) usam a família {@code human}.
 */
@Mixin(value = SkinGathererProvider.class, remap = false)
public abstract class GlindFamiliaMixin {

    @Inject(method = "modelFamily",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            expect = 1)
    private static void zenkaiglind$familiaHumana(String chave, CallbackInfoReturnable<String> cir) {
        // A null key is left to the original method.
        if (chave == null) return;
        // Locale.ROOT keeps matching independent of the user's locale. Under a Turkish locale,
        // "GLINDDARK" would otherwise lower to "glınddark" and miss.
        String k = chave.toLowerCase(Locale.ROOT);
        if (k.equals("glindtrueform") || k.equals("trascended") || k.equals("glinddark")) {
            cir.setReturnValue("human");
        }
    }
}
