/*
 * Shows a small screen about the DragonMineZ mod, with a Discord button, a Patreon button and a
 * Done button, and hands control back to the screen it was opened from. Each link button goes
 * through confirmAndOpen, which shows a link confirmation screen and then returns to this screen
 * whether or not the player accepts. The Done button and closing the screen both go back to the
 * stored parent screen.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.dragonminez.client.gui.buttons.DiscordTitleButton;
import com.dragonminez.client.gui.buttons.PatreonTitleButton;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class DmzInfoScreen extends Screen {

    private static final String DMZ_DISCORD_URL = "https://discord.dragonminez.com";
    private static final String DMZ_PATREON_URL = "https://www.patreon.com/cw/DragonMineZ";

    /**
     * Screen to return to when this one closes; it may be null.
     */
    private final Screen parent;

    public DmzInfoScreen(Screen parent) {
        super(Component.m_237113_("DragonMineZ"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Buttons are 200 wide, so starting at cx - 100 centres them; rows sit at by, by + 24 and,
        // after a larger gap, by + 60 for Done.
        int cx = this.f_96543_ / 2;
        int bx = cx - 100;
        int by = this.f_96544_ / 4 + 24;

        Button discord = this.m_142416_(new DiscordTitleButton(bx, by, 200, 20, Component.m_237115_("gui.dragonminez.title.discord"),
                btn -> confirmAndOpen(this, DMZ_DISCORD_URL)));
        discord.m_257544_(Tooltip.m_257550_(
                Component.m_237115_("gui.dragonminez.title.discord.prompt")));
        Button patreon = this.m_142416_(new PatreonTitleButton(bx, by + 24, 200, 20, Component.m_237115_("gui.dragonminez.title.patreon"),
                btn -> confirmAndOpen(this, DMZ_PATREON_URL)));
        patreon.m_257544_(Tooltip.m_257550_(
                Component.m_237115_("gui.dragonminez.title.patreon.prompt")));

        this.m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> this.m_7379_())
                .m_252987_(bx, by + 60, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background is drawn first; the title and the grey subtitle go at height/4 - 10 and
        // height/4 + 6, above the first button row at height/4 + 24, and super draws the buttons
        // last so they appear on top.
        this.m_280273_(g, mouseX, mouseY, partialTick);

        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 4 - 10, 0xFFFFFF);
        g.m_280653_(this.f_96547_, Component.m_237113_(ClientLang.t("This server runs the DragonMineZ mod.")),
                this.f_96543_ / 2, this.f_96544_ / 4 + 6, 0xA0A0A0);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    /**
     * Prompts the player before opening a link, then returns to {@code back}.
     */
    public static void confirmAndOpen(Screen back, String url) {
        Minecraft mc = Minecraft.m_91087_();
        // The callback switches back to back in both cases, so cancelling also restores the
        // previous screen.
        mc.m_91152_(new ConfirmLinkScreen(confirmed -> {
            if (confirmed) {
                Util.m_137581_().m_137646_(url);
            }
            mc.m_91152_(back);
        }, url, true));
    }
}
