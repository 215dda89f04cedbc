/*
 * Notifies CutsceneTreino with the entity id each time ClientPacketHandler finishes handling a
 * stats sync packet.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.common.network.ClientPacketHandler;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.CutsceneTreino;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientPacketHandler.class, remap = false)
public abstract class TreinoImagemFichaMixin {

    @Inject(method = "handleStatsSyncPacket", at = @At("RETURN"), require = 0)
    private static void zenkai$auraDaMeditacao(int entidade, CompoundTag nbt, CallbackInfo ci) {
        // Runs at return, after the handler's own work on the packet; the NBT itself is not read
        // here.
        CutsceneTreino.fichaChegou(entidade);
    }
}
