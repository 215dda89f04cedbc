/*
 * Replaces the two DragonMineZ title-screen buttons labelled by the gui.dragonminez.title.discord
 * and gui.dragonminez.title.patreon keys with a Discord link button and a Mod Info button. Each
 * replacement takes the old button's position and size. The injection runs at the end of init: it
 * finds both old buttons by their translated label text, removes them and adds the replacements.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.buttons.DiscordTitleButton;
import com.dragonminez.client.gui.buttons.IconButton;
import com.brarato.yggdrasilremake.client.zenkai.gui.DmzInfoScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Troca os botoes Discord/Patreon do menu principal pelos links do servidor Zenkai. */
@Mixin(value = TitleScreen.class, priority = 1100)
public abstract class TitleScreenLinksMixin extends Screen {

    /**
     * Icon drawn on the Mod Info button that takes the place of the patreon-labelled button.
     */
    @Unique private static final ResourceLocation ZENKAI_DBALL_ICON =
            new ResourceLocation("dragonminez", "textures/item/dball4.png");

    protected TitleScreenLinksMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void zenkai$serverLinks(CallbackInfo ci) {
        Button discord = zenkai$findButton(Component.m_237115_("gui.dragonminez.title.discord").getString());
        Button patreon = zenkai$findButton(Component.m_237115_("gui.dragonminez.title.patreon").getString());
        // Both buttons must be found before anything is removed, so the screen never ends up with
        // only one of them replaced.
        if (discord == null || patreon == null) return;

        this.m_169411_(discord);
        this.m_169411_(patreon);

        // Both click handlers pass this title screen as the parent to DmzInfoScreen.
        Screen self = this;
        Button zenkaiDiscord = this.m_142416_(new DiscordTitleButton(discord.m_252754_(), discord.m_252907_(),
                discord.m_5711_(), discord.m_93694_(),
                Component.m_237113_("Discord"),
                b -> DmzInfoScreen.confirmAndOpen(self, "https://invite.example/server")));
        zenkaiDiscord.m_257544_(Tooltip.m_257550_(Component.m_237113_("Join the Zenkai SMP Discord!")));
        zenkaiDiscord.m_257427_(120);

        // The Discord button goes through confirmAndOpen before its link opens; this one opens
        // DmzInfoScreen directly.
        Button zenkaiInfo = this.m_142416_(new IconButton(patreon.m_252754_(), patreon.m_252907_(),
                patreon.m_5711_(), patreon.m_93694_(), ZENKAI_DBALL_ICON, 12, 16,
                Component.m_237113_("Mod Info"),
                b -> f_96541_.m_91152_(new DmzInfoScreen(self))));
        zenkaiInfo.m_257544_(Tooltip.m_257550_(Component.m_237113_("DragonMineZ official links")));
        zenkaiInfo.m_257427_(120);
    }

    @Unique
    private Button zenkai$findButton(String text) {
        // The first button whose label text matches wins; a later button with the same label is
        // not replaced.
        for (GuiEventListener listener : this.m_6702_()) {
            if (listener instanceof Button b && text.equals(b.m_6035_().getString())) return b;
        }
        return null;
    }
}
