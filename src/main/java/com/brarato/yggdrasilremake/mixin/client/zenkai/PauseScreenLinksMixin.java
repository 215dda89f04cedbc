/*
 * Rebuilds the DMZ link row on the pause menu at the end of init. It finds the DMZ Discord and
 * Patreon buttons by their translated labels, measures the row they span, removes both and adds
 * three buttons that fill the same row. The Discord and Website buttons open an address through
 * DmzInfoScreen.confirmAndOpen with this screen, and Mod Info switches to a DmzInfoScreen built
 * with this screen.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.buttons.DiscordTitleButton;
import com.brarato.yggdrasilremake.client.zenkai.gui.DmzInfoScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Troca os botoes Discord/Patreon do DMZ no menu de pausa por Discord, Website e Mod Info
// na mesma linha.
@Mixin(value = PauseScreen.class, priority = 1100)
public abstract class PauseScreenLinksMixin extends Screen {

    protected PauseScreenLinksMixin(Component title) { super(title); }

    @Inject(method = "init", at = @At("TAIL"))
    private void zenkai$serverLinks(CallbackInfo ci) {
        // Alvos por TEXTO, nao por indice.
        Button dmzDiscord = zenkaismp$findButton(Component.m_237115_("gui.dragonminez.title.discord").getString());
        Button dmzPatreon = zenkaismp$findButton(Component.m_237115_("gui.dragonminez.title.patreon").getString());
        // Both buttons are needed because their positions define the row, so when either is absent
        // nothing is removed or added.
        if (dmzDiscord == null || dmzPatreon == null) return;
        int rowX = dmzDiscord.m_252754_();
        int rowY = dmzDiscord.m_252907_();
        int rowH = dmzDiscord.m_93694_();
        // The row width runs from the Discord button's position to the Patreon button's position
        // plus its size, while y and height come from the Discord button alone.
        int rowW = dmzPatreon.m_252754_() + dmzPatreon.m_5711_() - rowX;
        int gap = 4;
        int third = (rowW - 2 * gap) / 3;
        // The last button takes the rounding remainder: for rowW = 204, third = (204 - 8) / 3 = 65
        // and last = 204 - 2 * 69 = 66, so the three buttons and two gaps fill exactly 204.
        int last = rowW - 2 * (third + gap);
        // Tira os dois originais; o Discord volta como DiscordTitleButton.
        m_169411_(dmzDiscord);
        m_169411_(dmzPatreon);
        Screen self = this;
        // The Discord replacement is a DiscordTitleButton at the row start, one third wide, and
        // like the other two it gets a tooltip and the same 120 setting.
        Button discord = m_142416_(new DiscordTitleButton(rowX, rowY, third, rowH,
                Component.m_237113_("Discord"),
                b -> DmzInfoScreen.confirmAndOpen(self, "https://chat.example/invite")));
        discord.m_257544_(Tooltip.m_257550_(Component.m_237113_("Join the Zenkai SMP Discord!")));
        discord.m_257427_(120);
        Button site = m_142416_(Button.m_253074_(Component.m_237113_("Website"),
                b -> DmzInfoScreen.confirmAndOpen(self, "https://shop.example"))
                .m_252987_(rowX + third + gap, rowY, third, rowH).m_253136_());
        site.m_257544_(Tooltip.m_257550_(Component.m_237113_("Ranks, crates and more at the Zenkai store!")));
        site.m_257427_(120);
        // Mod Info starts at rowX + 2 * (third + gap) and uses the remainder width, so its right
        // edge lines up with where the Patreon button ended.
        Button modInfo = m_142416_(Button.m_253074_(Component.m_237113_("Mod Info"),
                b -> f_96541_.m_91152_(new DmzInfoScreen(self)))
                .m_252987_(rowX + 2 * (third + gap), rowY, last, rowH).m_253136_());
        modInfo.m_257544_(Tooltip.m_257550_(Component.m_237113_("DragonMineZ official links")));
        modInfo.m_257427_(120);
    }

    /**
     * Returns the first Button child whose message string equals text exactly and skips other
     * widget types. With duplicate labels only the earliest child is used, and null comes back
     * when nothing matches.
     */
    @Unique
    private Button zenkaismp$findButton(String text) {
        for (GuiEventListener child : this.m_6702_()) {
            if (child instanceof Button b && text.equals(b.m_6035_().getString())) return b;
        }
        return null;
    }
}
