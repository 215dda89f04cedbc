package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.common.config.FormConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.fury.ClientFury;
import com.brarato.yggdrasilremake.client.zenkai.fury.FuryDmzForm;

import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Faíscas da Fúria: o gerador de faíscas só as desenha se houver forma ativa. Quando a Fúria está ligada e a forma ativa
 * não traz faíscas, usa a forma da Fúria como doadora. Quem usa faíscas próprias não perde.
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class FurySparksMixin {

    /**
     * The redirect handlers below do not receive the player, so the HEAD inject leaves it here.
     * Each call overwrites it and nothing clears it, so it holds the last player whose sparks were
     * drawn.
     */
    @Unique
    private static Player zenkai$sparkPlayer;

    /**
     * This must run at HEAD, before renderSparksImpl calls hasActiveForm or getActiveFormData, or
     * the redirects would read the previous player.
     */
    @Inject(method = "renderSparksImpl",
            at = @At("HEAD"),
            require = 0,
            expect = 1)
    private static void zenkai$capturePlayer(Player player, Matrix4f basePose, PoseStack poseStack, Matrix4f projectionMatrix, float partialTick, boolean isFirstPersonLocal, CallbackInfo ci) {
        zenkai$sparkPlayer = player;
    }

    /** Libera as faíscas com a Fúria ligada, mesmo sem forma ativa. */
    @Redirect(method = "renderSparksImpl",
            require = 0,
            expect = 1,
            at = @At(value = "INVOKE", target = "Lcom/dragonminez/common/stats/character/Character;hasActiveForm()Z"))
    private static boolean zenkai$furyHasForm(com.dragonminez.common.stats.character.Character character) {
        // hasActiveForm is checked first, so the Fury lookup happens only for players without a
        // form.
        return character.hasActiveForm() || ClientFury.isActive(zenkai$sparkPlayer);
    }

    /** Usa os dados da forma da Fúria quando a forma ativa não tem raios. */
    @Redirect(method = "renderSparksImpl",
            require = 0,
            expect = 1,
            at = @At(value = "INVOKE", target = "Lcom/dragonminez/common/stats/character/Character;getActiveFormData()Lcom/dragonminez/common/config/FormConfig$FormData;"))
    private static FormConfig.FormData zenkai$furyFormData(com.dragonminez.common.stats.character.Character character) {
        FormConfig.FormData real = character.getActiveFormData();
        if (!ClientFury.isActive(zenkai$sparkPlayer)) return real;
        // The Boolean may be null, and Boolean.TRUE.equals treats null as false instead of failing
        // on unboxing.
        if (real != null && Boolean.TRUE.equals(real.getHasLightnings())) return real;
        FormConfig.FormData fury = FuryDmzForm.get(zenkai$sparkPlayer);
        // Without Fury form data, the real value is returned, and it may be null.
        return fury != null ? fury : real;
    }
}
