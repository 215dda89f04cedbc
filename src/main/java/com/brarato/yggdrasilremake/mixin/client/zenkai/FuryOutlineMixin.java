/*
 * Redirects the first getActiveFormData call inside
 * TransformationPostShaderManager.resolveActiveShaderConfig, so the outline shader can borrow the
 * Fury form's data. The real form is kept when Fury is off or when that form already enables its
 * outline shader. Otherwise FuryDmzForm supplies the data. If that also returns null, the real
 * value, possibly null, passes through. With require = 0, loading continues if the call site is
 * not found.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.shader.TransformationPostShaderManager;
import com.dragonminez.common.config.FormConfig;
import com.brarato.yggdrasilremake.client.zenkai.fury.ClientFury;
import com.brarato.yggdrasilremake.client.zenkai.fury.FuryDmzForm;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Contorno da Fúria: com a Fúria ligada e sem outline na forma ativa, o shader de outline usa os dados da forma
 * da Fúria ({@link FuryDmzForm}).
 */
@Mixin(value = TransformationPostShaderManager.class, remap = false)
public abstract class FuryOutlineMixin {

    /**
     * The handler receives the Character the call was made on, followed by the Player parameter of
     * resolveActiveShaderConfig, which Mixin appends from the target's arguments.
     */
    @Redirect(method = "resolveActiveShaderConfig",
            require = 0,
            expect = 1,
            at = @At(value = "INVOKE", ordinal = 0, target = "Lcom/dragonminez/common/stats/character/Character;getActiveFormData()Lcom/dragonminez/common/config/FormConfig$FormData;"))
    private static FormConfig.FormData zenkai$furyOutline(com.dragonminez.common.stats.character.Character character, Player player) {
        // The original call is always made first, so every fallback path can return its result.
        FormConfig.FormData real = character.getActiveFormData();
        if (!ClientFury.isActive(player)) return real;
        // A null real form skips straight to the Fury data instead of being dereferenced.
        if (real != null && real.getOutlineShader().isEnabled()) return real;
        FormConfig.FormData fury = FuryDmzForm.get(player);
        return fury != null ? fury : real;
    }
}
