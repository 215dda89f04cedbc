package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.gui.character.CharacterCustomizationScreen;
import com.dragonminez.client.render.effects.AuraRenderer;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAngel;
import com.brarato.yggdrasilremake.common.zenkai.racas.AuraEstilos;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * <b>Ordem da aura no menu de customização.</b> Na aba de aura (raças com seletor de aura), a aura
 * é desenhada logo antes do corpo, e a chamada original da aura deixa de desenhar de novo. Nas
 * outras abas a aura segue pela chamada original, uma vez só; raças Angel não a desenham por ali.
 */
@Mixin(value = CharacterCustomizationScreen.class, remap = false)
public abstract class AuraMenuOrdemMixin {

    /**
     * The customization screen's character may be null; every use below checks it before reading
     * the race.
     */
    @Shadow
    @Final
    private com.dragonminez.common.stats.character.Character character;

    @Shadow
    @Final
    private List<?> activeTabs;

    @Shadow
    private int currentTabIndex;

    /** Gravado no redirect da chamada do corpo, e gasto no redirect da chamada da aura. */
    @Unique
    private boolean zenkairacas$auraJaSaiu;

    /**
     * Only true when the race has an aura selector and the current tab's string form is exactly
     * "AURA_CLASS".
     */
    @Unique
    private boolean zenkairacas$abaDeAura() {
        if (this.character == null || !AuraEstilos.temSeletor(this.character.getRace())) return false;
        // An index outside the list returns false here, so the list lookup below never throws.
        if (this.currentTabIndex < 0 || this.currentTabIndex >= this.activeTabs.size()) return false;
        // String.valueOf turns a null tab into "null", which does not match.
        return "AURA_CLASS".equals(String.valueOf(this.activeTabs.get(this.currentTabIndex)));
    }

    /**
     * Na aba de aura, desenha a aura com projeção ortográfica da janela escalada antes de desenhar
     * o corpo; em qualquer caso desenha o corpo como o original.
     */
    @Redirect(method = "renderPlayerModel",
            require = 1,
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/client/gui/screens/inventory/InventoryScreen;renderEntityInInventory(" +
                            "Lnet/minecraft/client/gui/GuiGraphics;FFILorg/joml/Vector3f;" +
                            "Lorg/joml/Quaternionf;Lorg/joml/Quaternionf;Lnet/minecraft/world/entity/LivingEntity;)V"))
    private void zenkairacas$auraAntesDoCorpo(GuiGraphics graphics, float x, float y, int scale, Vector3f deslocamento, Quaternionf pose, Quaternionf camera, LivingEntity entidade) {
        // This is reset on every body call. Otherwise a true value left from the aura tab would
        // skip the aura on later frames on other tabs. It relies on the body call running before
        // the aura call in renderPlayerModel.
        this.zenkairacas$auraJaSaiu = false;
        if (this.zenkairacas$abaDeAura() && entidade instanceof Player jogador) {
            Minecraft mc = Minecraft.m_91087_();
            float lw = mc.m_91268_().m_85445_();
            float lh = mc.m_91268_().m_85446_();
            // Top edge is 0 and bottom is lh, so y grows downward as in GUI coordinates. For a
            // 480×270 scaled window, x runs 0..480 and y 0..270. Depth spans −10000..10000.
            Matrix4f projecao = new Matrix4f().ortho(0, lw, lh, 0, -10000, 10000);
            PoseStack pilha = graphics.m_280168_();
            // Blending is set up before the aura so its translucent parts mix over what is already
            // on screen.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The body's float position is truncated for the aura, so 120.7 becomes 120.
            AuraRenderer.renderGuiAura(jogador, pilha, projecao, (int) x, (int) y, scale, mc.m_91296_());
            this.zenkairacas$auraJaSaiu = true;
        }
        // The body is always drawn, with exactly the arguments the redirected call received.
        InventoryScreen.m_280432_(graphics, x, y, scale, deslocamento, pose, camera, entidade);
    }

    /**
     * Chamada original da aura: pulada quando a aura já saiu antes do corpo, ou quando o personagem
     * é da raça Angel; nos demais casos desenha a aura original.
     */
    @Redirect(method = "renderPlayerModel",
            require = 1,
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/render/effects/AuraRenderer;renderGuiAura(" +
                            "Lnet/minecraft/world/entity/player/Player;Lcom/mojang/blaze3d/vertex/PoseStack;" +
                            "Lorg/joml/Matrix4f;IIIF)V"))
    private void zenkairacas$naoDesenharDeNovo(Player jogador, PoseStack pilha, Matrix4f projecao, int x, int y, int scale, float partialTick) {
        if (this.zenkairacas$auraJaSaiu) return; // já desenhada logo antes do corpo
        // On the aura tab the flag has already returned. On other tabs, Angel races draw no aura
        // at all.
        if (this.character != null && ClientAngel.ehRaca(this.character.getRace())) return;
        AuraRenderer.renderGuiAura(jogador, pilha, projecao, x, y, scale, partialTick);
    }
}
