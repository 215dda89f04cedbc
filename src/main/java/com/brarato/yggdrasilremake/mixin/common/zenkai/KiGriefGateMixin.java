/*
 * Runs before KiGriefGate.canGrief and forces false in either of two cases. It checks the source
 * entity's key first, then asks ColonyField about the position; otherwise the original rule
 * decides.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.init.MainGameRules;
import com.brarato.yggdrasilremake.common.zenkai.colony.ColonyField;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Responde "nao" a regra "o Ki pode quebrar blocos?" quando a fonte e um boss
 * marcado ou o bloco esta numa area protegida de colonia.
 */
@Mixin(value = MainGameRules.KiGriefGate.class, remap = false)
public abstract class KiGriefGateMixin {

    /**
     * This key is passed to m_128471_ on the source's persistent data, and a true result blocks
     * block breaking.
     */
    private static final String TAG_BOSS = "zenkai_boss_nogrief";

    @Shadow @Final private Level level;
    @Shadow @Final private Entity source;

    @Inject(method = "canGrief", at = @At("HEAD"), cancellable = true, require = 1)
    private void zenkaiextra$naoQuebra(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Without a level, both checks are skipped and the original canGrief decides.
        if (level == null) return;

        // A null source skips only this check; the colony check below still applies.
        if (source != null && source.getPersistentData().m_128471_(TAG_BOSS)) {
            cir.setReturnValue(false);
            return;
        }

        if (ColonyField.protegido(level, pos)) cir.setReturnValue(false);
    }
}
