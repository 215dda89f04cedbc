package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.dragonminez.client.util.KeyBinds;
import com.dragonminez.common.init.entities.SpacePodEntity;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

/**
 * Hint shown while riding a Space Pod: "Press [key] to open the planet menu".
 *
 * <p>Both parts resolve from DragonMineZ at the moment the hint is drawn:
 * {@link SpacePodEntity} tells whether the player rides a pod and
 * {@link KeyBinds#SPACEPOD_MENU} gives the current key name.
 */
public final class SpacepodHintHud {

    private SpacepodHintHud() {}

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("zenkai_spacepod_hint",
                (gui, g, partialTick, screenWidth, screenHeight) ->
                        render(g, screenWidth, screenHeight));
    }

    /**
     * The flag is set on the first failure and never cleared, so the hint stays off from then on.
     */
    private static volatile boolean dmzMissing;

    private static void render(GuiGraphics g, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.f_91080_ != null || mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
        if (dmzMissing || !inSpacePod(mc)) return;

        Font font = mc.f_91062_;
        String before = ClientLang.t("Press ");
        String key = spacepodKeyName();
        String after = ClientLang.t(" to open the planet menu");
        // Short key names render as the zenkai keycap; longer ones as bracketed text.
        boolean keycap = key.length() <= 2;
        String keyText = "[" + key + "]";
        int midW = keycap ? 16 : font.m_92895_(keyText);
        int chipH = keycap ? 20 : 16;
        int padX = 6;
        // Example: before 30px, a keycap and after 120px give 6 + 30 + 16 + 120 + 6 = 178.
        int chipW = padX + font.m_92895_(before) + midW + font.m_92895_(after) + padX;
        // Integer centering. A chip wider than the screen gets a negative x.
        int x = (screenWidth - chipW) / 2;
        int y = screenHeight - 84; // above the hotbar
        fillRounded(g, x, y, chipW, chipH, 0xB00E1220);     // dark translucent chip
        // At 2px tall the accent is under 8, so it is drawn as a plain fill.
        fillRounded(g, x, y, chipW, 2, 0x28FFFFFF);         // thin light top accent

        int tx = x + padX;
        // This centers the 8px text: row y + 7 in a 20px chip, y + 5 in a 16px one.
        int ty = y + (chipH - 8) / 2 + 1;
        g.m_280056_(font, before, tx, ty, 0xFFE8EDFF, true);
        tx += font.m_92895_(before);
        if (keycap) {
            ZenkaiTrackerHud.drawKeycap(g, font, tx, y + 2, key);
        } else {
            g.m_280056_(font, keyText, tx, ty, 0xFFFFD24A, true);
        }
        g.m_280056_(font, after, tx + midW, ty, 0xFFE8EDFF, true);
    }

    /** Whether the player rides a Space Pod; any failure disables the hint. */
    private static boolean inSpacePod(Minecraft mc) {
        try {
            return Dmz.inSpacePod(mc);
        } catch (Throwable t) {
            dmzMissing = true;
            return false;
        }
    }

    /** Live bind name, truncated so a long localized key can't break the chip. */
    private static String spacepodKeyName() {
        try {
            String name = Dmz.spacepodKeyName();
            // This caps the key name at 10 characters. An over-long bind name can only shorten,
            // never widen, the chip beyond that.
            return name.length() > 10 ? name.substring(0, 10) : name;
        } catch (Throwable t) {
            // A failure here falls back to "H" without setting dmzMissing, so the hint still
            // draws.
            return "H";
        }
    }

    /** The only references to DragonMineZ API; callers catch every throwable. */
    private static final class Dmz {
        static boolean inSpacePod(Minecraft mc) {
            return mc.f_91074_.m_20159_()
                    && mc.f_91074_.m_20202_() instanceof SpacePodEntity;
        }

        static String spacepodKeyName() {
            return KeyBinds.SPACEPOD_MENU.m_90863_()
                    .getString().toUpperCase(Locale.ROOT);
        }
    }

    /** Rounded box when at least 8px in each direction, plain fill otherwise. */
    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Example: 100x20 gives rows inset 3, 1, 0, 1 and 3 px, trimming each corner by a stepped
        // notch.
        if (w >= 8 && h >= 8) {
            g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
            g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
            g.m_280509_(x, y + 3, x + w, y + h - 3, color);
            g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
            g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
            return;
        }
        g.m_280509_(x, y, x + w, y + h, color);
    }
}
