package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.common.init.sounds.AuraLoopSound;
import com.brarato.yggdrasilremake.client.zenkai.legendary.SomLendario;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Quando o som lendário assume, o laço de aura nativo para e deixa de fazer tick. Os dois nomes do tick (oficial e SRG) são alvo. */
@Mixin(value = AuraLoopSound.class, remap = false)
public abstract class LegendaryAuraLacoMixin extends AbstractTickableSoundInstance {

        /**
         * Bound to the target's own player field.
         */
        @Shadow
    @Final
    private Player player;

        /**
         * Present only to satisfy the superclass constructor. Mixin never calls it.
         */
        protected LegendaryAuraLacoMixin(SoundEvent sound,
                                     SoundSource source,
                                     RandomSource random) { super(sound, source, random); }

        /**
         * Both tick names are listed, and require = 0 lets either one be absent.
         */
        @Inject(method = {"tick()V", "m_7788_()V"}, at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zenkai$cedeProLendario(CallbackInfo ci) {
                // With no player, the native loop ticks as usual. Once the legendary sound takes
                // over, the native loop is stopped and its tick body is skipped.
                if (player != null && SomLendario.assume(player)) {
            m_119609_(); // marca o som como parado
            ci.cancel();
                }
    }
}
