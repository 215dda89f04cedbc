package com.brarato.yggdrasilremake.client.zenkai.fury;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.GeneralUserConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.hud.HotbarIcons;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

public final class FuryHud {
    private FuryHud() {}

    private static final ResourceLocation ICON =
            new ResourceLocation("zenkaismp", "textures/gui/fury_icon.png");
    /** Mesmo ícone, em tons de cinza — o "vazio" que é revelado de baixo para cima. */
    private static final ResourceLocation ICON_GRAY =
            new ResourceLocation("zenkaismp", "textures/gui/fury_icon_gray.png");

    private static final int SIZE = 10;   // px na tela
    private static final int TEX = 32;    // o png é 32x32

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "zenkai_fury", (gui, g, pt, w, h) -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
            if (mc.f_91066_.f_92099_.m_90857_()) return;
            if (!ZenkaiFeatureOptions.fury()) return;
            ClientFury.Entry self = ClientFury.self();
            if (self == null) return; // sem dados do servidor, não chuta nada

            // ATIVO: o ícone mostra a duração restante (esvazia conforme acaba).
            // INATIVO: carga de 0 a 100.
            float activeFrac = ClientFury.activeFraction(self);
            boolean active = activeFrac > 0f;
            // Charge is read as 0..100. Example: a charge of 40 fills 0.4 of the icon.
            float fillFrac = active ? activeFrac : (self.charge / 100f);

            int x = HotbarIcons.columnX(w, SIZE);
            int y = h - 22;

            RenderSystem.enableBlend();
            // base SEMPRE em cinza (o "ainda não preencheu")
            g.m_280411_(ICON_GRAY, x, y, SIZE, SIZE, 0, 0, TEX, TEX, TEX, TEX);
            if (fillFrac > 0f) {
                // Example: at 0.5 fill, 16 of the 32 source rows map to 5 of the 10 screen pixels.
                // Both values are at least 1, so any positive fill shows a sliver.
                int srcRows = Math.max(1, Math.round(TEX * fillFrac));
                int drawRows = Math.max(1, Math.round(SIZE * fillFrac));
                // glow de prontidão: 100% da carga inativa, só brilha/pulsa
                boolean full = !active && fillFrac >= 0.999f;
                if (full) {
                    // Alpha swings between 0.5 and 1.0. Adding the partial tick smooths it between
                    // ticks, and 0.35 rad per tick gives a cycle of about 18 ticks.
                    float pulse = 0.75f + 0.25f * (float) Math.sin((mc.f_91074_.f_19797_ + pt) * 0.35f);
                    RenderSystem.setShaderColor(1f, 1f, 1f, pulse);
                }
                // enche de baixo para cima: desenha só a fatia de baixo do ícone
                g.m_280411_(ICON, x, y + (SIZE - drawRows), SIZE, drawRows,
                        0, TEX - srcRows, TEX, srcRows, TEX, TEX);
                // Resets the shader colour so later overlays are not faded by the pulse alpha.
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            }
            RenderSystem.disableBlend();
        });

        // Tinge de azul a barra de KI Xenoverse da DMZ: com o Fury ativo, na
        // fração real de KI; fora dele, no percentual de ativação.
        event.registerAboveAll("zenkai_fury_kibar", (gui, g, pt, w, h) -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
            ClientFury.Entry self = ClientFury.self();
            if (self == null) return;

            float pct = ClientFury.activeFraction(self) > 0f
                    ? Dmz.kiFraction(mc.f_91074_)
                    : self.activationPct / 100f;
            // At 0 there is nothing to tint.
            if (pct <= 0f) return;

            RenderSystem.enableBlend();
            Dmz.tintKiBar(g, w, pct);
            RenderSystem.disableBlend();
        });
    }

    /** Acesso à barra de KI da DMZ. Try/catch: se o fork mudar classes/asset,
     *  o tint some sem derrubar o jogo. */
    private static final class Dmz {
        private static final ResourceLocation XENO_HUD =
                new ResourceLocation("dragonminez", "textures/gui/hud/xenoversehud.png");

        /** Fração atual de KI (0..1); 1 se não houver dados. */
        static float kiFraction(Player p) {
            try {
                return StatsProvider.get(StatsCapability.INSTANCE, p)
                        .map(d -> {
                            // Max energy is floored at 1 to avoid dividing by zero. The result is
                            // clamped to 0..1.
                            float max = Math.max(1f, d.getMaxEnergy());
                            float cur = d.getResources().getCurrentEnergy();
                            return Math.max(0f, Math.min(1f, cur / max));
                        })
                        .orElse(1f);
            } catch (Throwable t) {
                // Any failure returns 1, so the whole bar is tinted.
                return 1f;
            }
        }

        /** {@code progress} 0..1 = fração preenchida. */
        static void tintKiBar(GuiGraphics g, int screenWidth, float progress) {
            try {
                GeneralUserConfig user = ConfigManager.getUserConfig();
                // Nothing is drawn when the user config is missing or the alternative HUD is on.
                if (user == null || user.getAlternativeHud()) return;

                float baseScale = 2.25f;
                float baseWidth = 184f;
                // Caps the scale so the 184-unit-wide HUD takes at most half the screen width.
                // Example: on a 400-wide screen the cap is 200/184 ≈ 1.09.
                float finalScale = Math.min(baseScale * user.getXenoverseHudScale().floatValue(),
                        (screenWidth * 0.5f) / baseWidth);

                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(user.getXenoverseHudPosX().intValue(),
                        user.getXenoverseHudPosY().intValue(), 0F);
                g.m_280168_().m_85841_(finalScale, finalScale, 1F);

                RenderSystem.setShaderColor(0.16f, 0.28f, 0.75f, 1f);
                // The tint width follows progress. Example: 0.5 gives round(57) = 57 of the 114
                // columns.
                g.m_280163_(XENO_HUD, 29, 23, 9f, 81f, Math.round(114f * progress), 4, 256, 256);
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

                g.m_280168_().m_85849_();
            } catch (Throwable ignored) {}
        }
    }
}
