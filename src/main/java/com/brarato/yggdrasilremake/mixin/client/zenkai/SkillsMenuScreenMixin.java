/*
 * Extends the skills menu screen in three ways: form tooltips drawn by renderFormsTree get extra
 * lines from ClientFormGates, upgrade costs become Integer.MAX_VALUE for levels that
 * ClientFormGates denies, and the bind-button setup and slot choice are reported to
 * GuiaTecnicasTutorial. The tooltip hook finds the form from the translation key of the tooltip's
 * second line, so it depends on translatableKey and on keys shaped as race.dragonminez.a.form.b.c.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.SkillsMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.ClientFormGates;
import com.brarato.yggdrasilremake.client.zenkai.hud.GuiaTecnicasTutorial;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SkillsMenuScreen.class, remap = false)
public class SkillsMenuScreenMixin {

    /**
     * Index 7 is the first List argument of renderAdvancedTooltip, the tooltip lines; the same
     * list object is returned after lines are appended to it.
     */
    @ModifyArg(
            method = "renderFormsTree",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/client/util/TextUtil;renderAdvancedTooltip(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;IIIILnet/minecraft/network/chat/Component;Ljava/util/List;Ljava/util/List;I)V"
            ),
            index = 7
    )
    private List<Component> zenkaismp$appendFormDeny(List<Component> lines) {
        // A list with fewer than two entries has no second line to read a key from, so it passes
        // through unchanged.
        if (lines == null || lines.size() < 2) return lines;
        String key = translatableKey(lines.get(1));
        if (key == null || !key.startsWith("race.dragonminez.")) return lines;

        // For a key such as race.dragonminez.r.form.g.f the split gives r, form, g, f, and both
        // gate lookups below use g and f.
        String[] parts = key.substring("race.dragonminez.".length()).split("\\.");
        if (parts.length < 4 || !"form".equals(parts[1])) return lines;

        String origem = ClientFormGates.unlockedByFor(parts[2], parts[3]);
        // A null or empty source text adds nothing; '&' becomes '§' so the text can carry
        // Minecraft formatting codes.
        if (origem != null && !origem.isEmpty()) {
            lines.add(Component.m_237113_(origem.replace('&', '§')));
        }

        List<String> deny = ClientFormGates.denyFor(parts[2], parts[3]);
        if (deny == null || deny.isEmpty()) return lines;
        // The LOCKED header is added only when at least one deny line exists.
        lines.add(Component.m_237113_("LOCKED")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        for (String line : deny) {
            // Each deny line is made red only when m_131135_ on its style returns null; otherwise
            // its style is left as produced.
            lines.add(Component.m_237113_(line.replace('&', '§'))
                .m_130938_(style -> style.m_131135_() == null ? style.m_131140_(ChatFormatting.RED) : style));
        }
        return lines;
    }

    @Inject(method = "getUpgradeCostForTargetLevel", at = @At("RETURN"), cancellable = true)
    private void zenkaismp$lockDeniedCost(String skillName, int targetLevel, CallbackInfoReturnable<Integer> cir) {
        // The gate is checked for targetLevel + 1, one level above the argument, and a denied
        // level makes the returned cost the largest int.
        if (skillName != null && ClientFormGates.isDenied(skillName, targetLevel + 1)) {
            cir.setReturnValue(Integer.MAX_VALUE);
        }
    }

    // Tutorial de trocar técnica: ganchos no ciclo do menu de bind, todos com require = 0.

    @Inject(method = "initBindButtons", at = @At("HEAD"), require = 0)
    private void zenkaismp$bindAntes(CallbackInfo ci) {
        GuiaTecnicasTutorial.antesDoBind((Screen) (Object) this);
    }

    @Inject(method = "initBindButtons", at = @At("RETURN"), require = 0)
    private void zenkaismp$bindDepois(CallbackInfo ci) {
        GuiaTecnicasTutorial.depoisDoBind((Screen) (Object) this);
    }

    @Inject(method = "lambda$initBindButtons$19", at = @At("HEAD"), require = 0)
    private void zenkaismp$slotEscolhido(int slot, Button botao, CallbackInfo ci) {
        // Passes the chosen slot number to the tutorial together with this screen.
        GuiaTecnicasTutorial.aoEscolherSlot((Screen) (Object) this, slot);
    }

    private static String translatableKey(Component component) {
        // Returns the key only when the component's contents are TranslatableContents, and null
        // for a null component or any other contents.
        return component != null && component.m_214077_() instanceof TranslatableContents tc ? tc.m_237508_() : null;
    }
}
