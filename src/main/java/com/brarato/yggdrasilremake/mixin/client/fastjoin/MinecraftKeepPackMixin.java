package com.brarato.yggdrasilremake.mixin.client.fastjoin;

import com.brarato.yggdrasilremake.client.fastjoin.JoiningWorldBridgeScreen;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.DownloadedPackSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mantém o resource-pack do servidor registrado após sair do mundo: a chamada a
 * {@code clearServerPack} em {@code clearClientLevel} vira um future já concluído.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftKeepPackMixin {
    /**
     * Only this call site inside clearClientLevel is replaced. Other callers of clearServerPack
     * are unaffected.
     */
    @Redirect(method = "clearClientLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/resources/DownloadedPackSource;clearServerPack()Ljava/util/concurrent/CompletableFuture;", opcode = 180))
    private CompletableFuture<Void> clearServerPack(DownloadedPackSource instance) {
        // An already completed future lets code chained on it continue at once.
        return CompletableFuture.completedFuture(null);
    }

    /**
     * The joining-world screen setLevel shows while the level is set becomes the blank bridge.
     */
    @ModifyArg(method = "setLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;updateScreenAndTick(Lnet/minecraft/client/gui/screens/Screen;)V"), require = 0)
    private Screen joiningWorld(Screen screen) {
        return new JoiningWorldBridgeScreen();
    }
}
