/*
 * After DMZ rebuilds its set of players that get the transformation outline mask, NPC entries are
 * added to that same set through NpcContorno.registra. The shader manager then treats those NPCs
 * like tracked players.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.shader.TransformationPostShaderManager;
import com.brarato.yggdrasilremake.client.zenkai.render.NpcContorno;

import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Contorno nos NPCs: depois que o DMZ atualiza
 * {@code TransformationPostShaderManager.updateTrackedPlayers}, o
 * {@link NpcContorno} registra os seus em {@code ACTIVE_MASK_PLAYERS}.
 */
@Mixin(value = TransformationPostShaderManager.class, remap = false)
public abstract class NpcContornoMixin {

    /**
     * The shadow gives direct access to the manager's private static set, so registra writes into
     * the live set rather than a copy.
     */
    @Shadow @Final private static Set<UUID> ACTIVE_MASK_PLAYERS;

    /**
     * The hook runs at RETURN so DMZ has finished rebuilding the set first; entries added earlier
     * could be lost if the rebuild clears the set.
     */
    @Inject(method = "updateTrackedPlayers", at = @At("RETURN"), require = 0)
    private static void zenkai$npcsComContorno(Minecraft mc, CallbackInfo ci) {
        NpcContorno.registra(mc, ACTIVE_MASK_PLAYERS);
    }
}
