package com.brarato.yggdrasilremake.mixin.client.gecko;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.molang.MolangParser;
import software.bernie.geckolib.model.GeoModel;

/**
 * Alimenta as queries de cabeca do Molang com a rotacao da PROPRIA entidade,
 * depois das queries originais. Com uma tela aberta usa o parcial 1.
 * Pitch: o pitch interpolado, limitado a 85 graus. Yaw: a diferenca entre a
 * cabeca e o corpo, limitada a 90 graus.
 */
@Mixin(value = GeoModel.class, remap = false)
public abstract class GeoModelCabecaMixin<T extends GeoAnimatable> {

    /**
     * TAIL runs after the original queries are set, so these values replace theirs for the same
     * four names.
     */
    @Inject(method = "applyMolangQueries", at = @At("TAIL"), remap = false)
    private void zenkai$cabecaDaPropriaEntidade(T animatable, double animTime, CallbackInfo ci) {
        // Non-living animatables get 0 for pitch and yaw, overriding any earlier head values.
        double pitch = 0.0D;
        double yaw = 0.0D;
        if (animatable instanceof LivingEntity viva) {
            Minecraft mc = Minecraft.m_91087_();
            // With a screen open, the partial is fixed at 1, so the current tick's rotation is
            // used instead of the frame-interpolated one.
            float pt = mc.f_91080_ != null ? 1.0F : mc.m_91296_();
            // Clamped to ±85 before negation. A pitch of 100 becomes -85.
            pitch = -Mth.m_14036_(Mth.m_14179_(pt, viva.f_19860_, viva.m_146909_()), -85.0F, 85.0F);
            float corpo = Mth.m_14179_(pt, viva.f_20884_, viva.f_20883_);
            float cabeca = Mth.m_14179_(pt, viva.f_20886_, viva.f_20885_);
            // Negated head-minus-body turn, clamped to ±90, so the head never reports more than a
            // quarter turn off the body.
            yaw = Mth.m_14036_(-Mth.m_14177_(cabeca - corpo), -90.0F, 90.0F);
        }
        // Lambdas may capture only effectively final locals. pitch and yaw are reassigned above,
        // so their values are copied into finals.
        final double x = pitch;
        final double y = yaw;
        MolangParser parser = MolangParser.INSTANCE;
        // Both query names get the same values, so animations using either naming read this
        // entity's head.
        parser.setValue("query.head_x_rotation", () -> x);
        parser.setValue("query.head_y_rotation", () -> y);
        parser.setValue("query.head_pitch", () -> x);
        parser.setValue("query.head_yaw", () -> y);
    }
}
