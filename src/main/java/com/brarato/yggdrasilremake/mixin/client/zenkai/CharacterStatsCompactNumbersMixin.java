/*
 * Wraps the five panel-drawing methods of the character stats screen so that number labels can be
 * shortened and native tooltips can be taken over. A HEAD hook on each panel method tells the
 * shared hover context which panel is drawing and where the mouse is. Redirected text calls then
 * send every label through zenkai$displayValue, which picks out value rows and hands them to the
 * context to compact. Tooltip calls are deferred into the same context, and a RETURN hook finishes
 * it once the panel is drawn. The order matters: begin, then the redirected draws, then finish,
 * all inside one panel method.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.dragonminez.client.util.TextUtil;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.gui.CompactStatHoverContext;
import com.brarato.yggdrasilremake.client.zenkai.gui.DmzOrangeTitleColors;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CharacterStatsScreen.class, remap = false)
public abstract class CharacterStatsCompactNumbersMixin extends BaseMenuScreen {

    @Shadow private StatsData statsData;
    /**
     * Same grouping the screen uses for battle power; reused so a replaced battle power value
     * reads like the original.
     */
    @Shadow @Final private NumberFormat numberFormatter;
    /**
     * Full-precision training point format, used so the training point row is compacted from the
     * real number rather than from the screen's own text.
     */
    @Shadow @Final private DecimalFormat fullTpsFormatter;
    /**
     * One context per screen instance, shared by all panels; each HEAD hook starts it again, so
     * the redirects read whichever panel is drawing at that moment.
     */
    @Unique private final CompactStatHoverContext zenkai$compactStats =
            new CompactStatHoverContext();

    protected CharacterStatsCompactNumbersMixin(Component title) { super(title); }

    @Inject(method = "renderStatsInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("HEAD"), require = 1)
    private void zenkai$beginAttributes(GuiGraphics g, int mouseX, int mouseY, CallbackInfo ci) {
        // In legacy mode the panel is NONE, so nothing on this panel is marked for compacting.
        zenkai$compactStats.begin(ZenkaiFeatureOptions.legacyDmzGui()
                ? CompactStatHoverContext.Panel.NONE : CompactStatHoverContext.Panel.ATTRIBUTES, mouseX, mouseY);
    }

    @Inject(method = "renderStatisticsInfoList(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("HEAD"), require = 1)
    private void zenkai$beginStatistics(GuiGraphics g, int mouseX, int mouseY, CallbackInfo ci) {
        zenkai$compactStats.begin(ZenkaiFeatureOptions.legacyDmzGui()
                ? CompactStatHoverContext.Panel.NONE : CompactStatHoverContext.Panel.STATISTICS, mouseX, mouseY);
    }

    @Inject(method = "renderBattlePowerInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("HEAD"), require = 1)
    private void zenkai$beginPower(GuiGraphics g, int mouseX, int mouseY, CallbackInfo ci) {
        zenkai$compactStats.begin(ZenkaiFeatureOptions.legacyDmzGui()
                ? CompactStatHoverContext.Panel.NONE : CompactStatHoverContext.Panel.POWER, mouseX, mouseY);
    }

    @Inject(method = "renderGravityInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("HEAD"), require = 1)
    private void zenkai$beginGravity(GuiGraphics g, int mouseX, int mouseY, CallbackInfo ci) {
        zenkai$compactStats.begin(ZenkaiFeatureOptions.legacyDmzGui()
                ? CompactStatHoverContext.Panel.NONE : CompactStatHoverContext.Panel.GRAVITY, mouseX, mouseY);
    }

    @Inject(method = "renderTpMultiplierInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("HEAD"), require = 1)
    private void zenkai$beginTpMultiplier(GuiGraphics g, int mouseX, int mouseY, CallbackInfo ci) {
        zenkai$compactStats.begin(ZenkaiFeatureOptions.legacyDmzGui()
                ? CompactStatHoverContext.Panel.NONE : CompactStatHoverContext.Panel.TP_MULTIPLIER, mouseX, mouseY);
    }

    /**
     * A RETURN point matches every return instruction, so the count of 7 is over return sites in
     * the five methods, not over methods.
     */
    @Inject(method = {
                    "renderStatsInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderStatisticsInfoList(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderBattlePowerInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderGravityInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderTpMultiplierInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V"
            }, at = @At("RETURN"), require = 7, expect = 7)
    private void zenkai$finishPanel(GuiGraphics g, int mouseX, int mouseY, CallbackInfo ci) {
        // Runs after the panel's own drawing, so deferred tooltips and hover state are handled on
        // top of the finished panel.
        if (!ZenkaiFeatureOptions.legacyDmzGui()) zenkai$compactStats.finish(g, f_96547_, getUiWidth(), getUiHeight());
    }

    /**
     * Catches all 21 left-aligned label draws in the panels; each one is resolved first and then,
     * outside legacy mode, tinted by DmzOrangeTitleColors.
     */
    @Redirect(method = {
                    "renderStatsInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderStatisticsInfoList(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderBattlePowerInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderGravityInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderTpMultiplierInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V"
            }, at = @At(value = "INVOKE",
            target = "Lcom/dragonminez/client/util/TextUtil;drawStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIII)V"),
            require = 21, expect = 21)
    private void zenkai$compactLeftAligned(GuiGraphics g, Font font, Component text,
                                           int x, int y, int color, int borderColor) {
        // false tells the context that x is the left edge of the text.
        Component value = zenkai$displayValue(text, font, x, y, false);
        TextUtil.drawStringWithBorder(g, font, ZenkaiFeatureOptions.legacyDmzGui() ? value : DmzOrangeTitleColors.label(value), x, y, color, borderColor);
    }

    @Redirect(method = {
                    "renderStatisticsInfoList(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderStatisticsInfoHexagon(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderGravityInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V"
            }, at = @At(value = "INVOKE",
            target = "Lcom/dragonminez/client/util/TextUtil;drawCenteredStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIII)V"),
            require = 16, expect = 16)
    private void zenkai$compactCentered(GuiGraphics g, Font font, Component text,
                                        int centerX, int y, int color, int borderColor) {
        // true tells the context that centerX is the middle of the text, not its left edge.
        Component value = zenkai$displayValue(text, font, centerX, y, true);
        TextUtil.drawCenteredStringWithBorder(g, font, ZenkaiFeatureOptions.legacyDmzGui() ? value : DmzOrangeTitleColors.label(value), centerX, y, color, borderColor);
    }

    @Redirect(method = {
                    "renderStatsInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderStatisticsInfoList(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderBattlePowerInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderGravityInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderTpMultiplierInfo(Lnet/minecraft/client/gui/GuiGraphics;II)V"
            }, at = @At(value = "INVOKE",
            target = "Lcom/dragonminez/client/util/TextUtil;renderAdvancedTooltip(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;IIIILnet/minecraft/network/chat/Component;Ljava/util/List;Ljava/util/List;I)V"),
            require = 8, expect = 8)
    private void zenkai$preserveNativeTooltip(GuiGraphics g, Font font, int x, int y, int width,
                                              int height, Component title, List<Component> description,
                                              List<Component> extras, int color) {
        // Legacy mode draws the tooltip at once, as the screen would; otherwise the context keeps
        // it and deals with it in finish.
        if (ZenkaiFeatureOptions.legacyDmzGui()) {
            TextUtil.renderAdvancedTooltip(g, font, x, y, width, height, title, description, extras, color);
        } else {
            zenkai$compactStats.deferNative(g, font, x, y, width, height, title, description, extras, color);
        }
    }

    /**
     * Returns the text to draw: unchanged in legacy mode, on panel NONE or for non-literal
     * components, otherwise maybe swapped for an exact number and then passed through the
     * context's compact step.
     */
    @Unique
    private Component zenkai$displayValue(Component text, Font font, int x, int y, boolean centered) {
        if (ZenkaiFeatureOptions.legacyDmzGui()) return text;
        CompactStatHoverContext.Panel p = zenkai$compactStats.panel();
        String literal = CompactStatHoverContext.literalText(text);
        if (literal == null || p == CompactStatHoverContext.Panel.NONE) return text;
        // Row positions are fixed offsets from the UI's vertical centre, so matching on y finds
        // value rows without reading the labels.
        int screenCenterY = getUiHeight() / 2;
        if (p == CompactStatHoverContext.Panel.ATTRIBUTES) {
            // With a UI height of 240 the centre is 120, so stat rows sit at y 117, 129, 141, 153,
            // 165 and 177 (offsets 0 to 60, step 12), training points at 59 and cost at 193.
            int statOffset = y - (screenCenterY - 3); // base stat rows
            boolean statValueRow = statOffset >= 0 && statOffset <= 60 && statOffset % 12 == 0;
            boolean tpValueRow = y == screenCenterY - 61;
            boolean costValueRow = y == screenCenterY + 73;
            // Only labels drawn at x 75 on one of those rows are treated as values; anything else
            // on the attributes panel is left as it is.
            if (x != 75 || !(statValueRow || tpValueRow || costValueRow)) return text;
            // Training points are rewritten with the full formatter before compacting; without
            // stats data the screen's own text is compacted instead.
            if (tpValueRow && statsData != null) {
                text = CompactStatHoverContext.withText(text,
                        fullTpsFormatter.format(statsData.getResources().getTrainingPoints()));
            }
        } else if (p == CompactStatHoverContext.Panel.POWER) {
            // A value label starts with a digit, or with a sign followed by a digit: "+5" and "12"
            // qualify, a lone "-" or an empty string does not.
            boolean numberedValue = !literal.isEmpty() && (Character.isDigit(literal.charAt(0))
                    || ((literal.charAt(0) == '-' || literal.charAt(0) == '+')
                    && literal.length() > 1 && Character.isDigit(literal.charAt(1))));
            // Android-upgraded players and non-numeric labels keep the original text.
            if (statsData == null || statsData.getStatus().isAndroidUpgraded() || !numberedValue) return text;
            // The exact battle power is cast to long, dropping any fraction, before formatting.
            text = CompactStatHoverContext.withText(text,
                    numberFormatter.format((long) statsData.getBattlePowerExact()));
        }
        // Statistics, gravity and multiplier panels reach here with their literal text untouched;
        // only the context decides how it is shortened.
        return zenkai$compactStats.compact(text, font, x, y, centered);
    }
}
