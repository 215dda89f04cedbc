/*
 * During a KiSense search, draws a power-level label above each living entity the scan found. It
 * does this at the start of the native name-tag handler. Four checks decide whether to draw:
 * search mode is on and the HUD is shown, the entity is living, it is in the scan's search set,
 * and its cached BP is positive. The pose stack is saved, moved above the entity, turned toward
 * the camera and scaled. The target's own renderBPLabel then draws with depth testing off, and the
 * pose stack is restored.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.events.KiSenseEvent;
import com.dragonminez.client.systems.kisense.KiSenseScan;
import com.dragonminez.client.systems.kisense.KiSenseState;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.esc.EscMenuEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderNameTagEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Na busca do KiSense, desenha a barra de poder sobre o nome das entidades encontradas.
 */
@Mixin(value = KiSenseEvent.class, remap = false)
public abstract class KiSenseBuscaBpMixin {

    /**
     * Injected at HEAD without cancelling, so the native name tag still renders after this label;
     * require = 0 lets loading continue if the target method is not found.
     */
    @Inject(method = "onRenderNameTag(Lnet/minecraftforge/client/event/RenderNameTagEvent;)V",
            at = @At("HEAD"), require = 0)
    private static void zenkaiextra$bpNaBusca(RenderNameTagEvent event, CallbackInfo ci) {
        if (!KiSenseState.isSearch() || EscMenuEvents.hidesGameHud()) return;
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (!KiSenseScan.getSearchEntities().contains(entity.m_19879_())) return;
        // Only a positive cached BP gets a label, so zero or negative values draw nothing.
        if (KiSenseScan.getCachedBP(entity.m_19879_()) <= 0) return;

        Minecraft mc = Minecraft.m_91087_();
        PoseStack poseStack = event.getPoseStack();

        // Saves the pose stack state so that the translate, rotate and scale below are undone by
        // the matching call after the label is drawn.
        poseStack.m_85836_();
        // Moves the origin up on Y by the value of m_20206_ plus 0.8, leaving X and Z at the
        // entity origin.
        poseStack.m_85837_(0.0, entity.m_20206_() + 0.8, 0.0);
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        float scale = 0.025f;
        // At 0.025, one label unit spans 0.025 world units; the negative X and Y flip those axes
        // while Z keeps its sign.
        poseStack.m_85841_(-scale, -scale, scale);

        // Depth testing is off only around the label draw, so the label shows through geometry in
        // front of it without affecting later rendering.
        RenderSystem.disableDepthTest();
        renderBPLabel(poseStack, entity, 0f);
        RenderSystem.enableDepthTest();

        poseStack.m_85849_();
    }

    @Shadow
    private static void renderBPLabel(PoseStack poseStack, LivingEntity entity, float topY) {
        throw new AssertionError();
    }
}
