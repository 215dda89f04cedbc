package com.brarato.yggdrasilremake.client.zenkai;

import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.zenkai.hud.HotbarIcons;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

/**
 * Ícone de cooldown do super dash na hotbar: um PNG cinza fixo e o PNG a
 * cores preenchendo de baixo pra cima conforme o cooldown zera (crop de UV).
 */
public final class SuperDashHud {

    private SuperDashHud() {}

    private static final ResourceLocation ICON =
            new ResourceLocation("zenkaismp", "textures/gui/superdash_icon.png");
    private static final ResourceLocation ICON_GRAY =
            new ResourceLocation("zenkaismp", "textures/gui/superdash_icon_gray.png");
    private static final int SIZE = 10;
    private static final int TEX = 32; // textura 32x32

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "zenkai_superdash_cd",
                (gui, g, pt, width, height) -> {
                    Minecraft mc = Minecraft.m_91087_();
                    // The icon is hidden when there is no player or when these GUI conditions
                    // hold.
                    if (mc.f_91074_ == null || mc.f_91066_.f_92062_
                            || mc.m_293199_().m_294516_()) return;
                    if (mc.f_91066_.f_92099_.m_90857_()) return;
                    if (!ZenkaiFeatureOptions.superDash()) return;
                    if (!SuperDashClient.hasCooldownState()) return;

                    float frac = SuperDashClient.cooldownReadyFraction();
                    int x = HotbarIcons.columnX(width, SIZE);
                    // The icon sits one pixel above the bottom edge, in the column given by
                    // HotbarIcons.
                    int y = height - SIZE - 1;

                    // Blend is on for the PNG alpha and is turned off afterwards so later overlays
                    // are not affected.
                    RenderSystem.enableBlend();
                    // base: ícone cinza inteiro (= "tudo no cooldown")
                    g.m_280411_(ICON_GRAY, x, y, SIZE, SIZE, 0f, 0f,
                            TEX, TEX, TEX, TEX);
                    // parte colorida de baixo pra cima, proporcional à prontidão
                    if (frac > 0f) {
                        // Texture rows and screen rows are rounded separately, at least 1 each, so
                        // any progress shows. For example, frac 0.5 copies the bottom 16 of 32
                        // texture rows into the bottom 5 of 10 pixels.
                        int srcRows = Math.max(1, Math.round(TEX * frac));
                        int drawRows = Math.max(1, Math.round(SIZE * frac));
                        g.m_280411_(ICON, x, y + (SIZE - drawRows), SIZE, drawRows,
                                0f, TEX - srcRows, TEX, srcRows, TEX, TEX);
                    }
                    RenderSystem.disableBlend();
                });
    }
}
