/*
 * Adds two buttons to the character stats screen, one opening CosmeticsScreen and one opening
 * PetsScreen, placed after the player's name each time renderPlayerInfo finishes. A ModifyVariable
 * at the head of renderPlayerInfo hides the real mouse x while either button reports true from
 * m_274382_, and the TAIL hook creates, re-creates or removes the buttons depending on
 * ZenkaiFeatureOptions.legacyDmzGui. Both buttons live in unique fields that persist between
 * frames.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.BotaoPersonalizar;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientCosmetics;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.CosmeticsScreen;
import com.brarato.yggdrasilremake.client.zenkai.pets.BotaoPets;
import com.brarato.yggdrasilremake.client.zenkai.pets.ClientPets;
import com.brarato.yggdrasilremake.client.zenkai.pets.PetsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CharacterStatsScreen.class, remap = false)
public abstract class StatsBotaoPersonalizarMixin extends BaseMenuScreen {

    /**
     * Read for the character's gender; while it is null no buttons are placed.
     */
    @Shadow private StatsData statsData;

    @Unique private BotaoPersonalizar zenkai$botao;

    @Unique private BotaoPets zenkai$botaoPets;

    protected StatsBotaoPersonalizarMixin(Component title) {
        super(title);
    }

    @ModifyVariable(
            method = "renderPlayerInfo",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private int zenkai$semAlinhamentoNosBotoes(int mouseX) {
        boolean sobre = (zenkai$botao != null && zenkai$botao.m_274382_())
                || (zenkai$botaoPets != null && zenkai$botaoPets.m_274382_());
        // The large negative x replaces mouseX for the rest of renderPlayerInfo, so
        // mouse-dependent checks in that method do not match while the cursor is over one of the
        // added buttons.
        return sobre ? -1_073_741_824 : mouseX;
    }

    @Inject(
            method = "renderPlayerInfo",
            at = @At("TAIL")
    )
    private void zenkai$posicaoDoBotao(GuiGraphics g, int mouseX, int mouseY, int topOffset,
                                       CallbackInfo ci) {
        // In legacy GUI mode the buttons are passed to m_169411_ and the fields cleared, so
        // turning the option off later builds fresh buttons.
        if (ZenkaiFeatureOptions.legacyDmzGui()) {
            if (zenkai$botao != null) this.m_169411_(zenkai$botao);
            if (zenkai$botaoPets != null) this.m_169411_(zenkai$botaoPets);
            zenkai$botao = null;
            zenkai$botaoPets = null;
            return;
        }
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null || statsData == null) return;

        // A button is rebuilt when its field is null or the list from m_6702_ no longer contains
        // it, so one dropped from the screen comes back on the next frame; each click calls pedir
        // before switching menus.
        if (zenkai$botao == null || !this.m_6702_().contains(zenkai$botao)) {
            zenkai$botao = this.m_142416_(new BotaoPersonalizar(false, () -> {
                ClientCosmetics.pedir();
                this.switchMenu(new CosmeticsScreen());
            }));
        }
        // Any gender other than exactly "male", including null, measures the ♀ symbol.
        boolean homem = "male".equals(statsData.getCharacter().getGender());
        Component nome = txt(p.m_7755_().getString()).m_130938_(s -> s.m_131136_(true));
        // total is the measured width of the bold name plus a space and the gender symbol, and sx
        // centres that width on the UI; with a UI width of 300 and total 60, sx is 120, the
        // cosmetics button sits at x 183 and the pets button at 195.
        int total = f_96547_.m_92852_(nome) + f_96547_.m_92895_(" " + (homem ? "♂" : "♀"));
        int sx = getUiWidth() / 2 - total / 2;
        zenkai$botao.m_252865_(sx + total + 3);
        zenkai$botao.m_253211_(18 + topOffset);

        if (zenkai$botaoPets == null || !this.m_6702_().contains(zenkai$botaoPets)) {
            zenkai$botaoPets = this.m_142416_(new BotaoPets(false, () -> {
                ClientPets.pedir();
                this.switchMenu(new PetsScreen());
            }));
        }
        zenkai$botaoPets.m_252865_(sx + total + 15);
        // Both buttons share one row at 18 plus topOffset.
        zenkai$botaoPets.m_253211_(18 + topOffset);
    }
}
