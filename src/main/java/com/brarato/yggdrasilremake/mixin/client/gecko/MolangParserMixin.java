/*
 * Swaps GeckoLib MolangParser's static VARIABLES map for a ConcurrentHashMap copy at the end of
 * the constructor, so the shared map tolerates concurrent access.
 */
package com.brarato.yggdrasilremake.mixin.client.gecko;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.core.molang.LazyVariable;
import software.bernie.geckolib.core.molang.MolangParser;

/**
 * Torna o mapa de variáveis Molang concorrente: troca {@code VARIABLES} por um
 * ConcurrentHashMap ao fim do construtor do MolangParser.
 */
@Mixin(value = MolangParser.class, remap = false)
public abstract class MolangParserMixin {

    @Final
    @Mutable
    @Shadow(remap = false)
    public static Map<String, LazyVariable> VARIABLES;

    @Inject(method = "<init>", at = @At("TAIL"), remap = false)
    private void zenkai$concurrentVariables(CallbackInfo ci) {
        // Runs after every construction, so each new parser installs a fresh copy holding all
        // entries present at that moment.
        VARIABLES = new ConcurrentHashMap<>(VARIABLES);
    }
}
