/*
 * Holds one pass of hover state for a stat panel. begin records the panel and mouse position and
 * clears earlier results. compact swaps each recognized number for its abbreviated form and
 * remembers the full value when the mouse lies over the shortened text. deferNative queues tooltip
 * calls instead of drawing them. finish draws the queued tooltips after all rows are processed, so
 * the full value is already known, and then resets everything to the state that begin expects.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.dragonminez.client.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.LiteralContents;

public final class CompactStatHoverContext {
    public enum Panel { NONE, ATTRIBUTES, STATISTICS, POWER, GRAVITY, TP_MULTIPLIER }

    private Panel panel = Panel.NONE;
    private int mouseX;
    private int mouseY;
    /**
     * Set by compact, and only one is kept: a later hovered row overwrites an earlier one.
     */
    private Component hoveredFullValue;
    private final List<NativeTooltip> nativeTooltips = new ArrayList<>();

    public void begin(Panel panel, int mouseX, int mouseY) {
        this.panel = panel;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        hoveredFullValue = null;
        nativeTooltips.clear();
    }

    public Panel panel() { return panel; }

    /** Copies the original component's style while replacing only its text. */
    public static Component withText(Component original, String text) {
        return Component.m_237113_(text).m_6270_(original.m_7383_());
    }

    public static String literalText(Component text) {
        // Only a component with an empty m_7360_ and LiteralContents yields text; any other
        // component yields null, which format turns into an unabbreviated display, so compact
        // returns its input untouched.
        return text != null && text.m_7360_().isEmpty()
                && text.m_214077_() instanceof LiteralContents literal
                ? literal.f_237368_() : null;
    }

    /**
     * Chooses compact text only for rows recognized by the bounded parser.
     * Ambiguous decorated/malformed text intentionally remains byte-for-byte unchanged.
     */
    public Component compact(Component text, Font font, int anchorX, int y, boolean centered) {
        String full = literalText(text);
        CompactStatNumbers.Display display = CompactStatNumbers.format(full);
        if (!display.abbreviated()) return text;

        Component compact = withText(text, display.compact());
        CompactStatNumbers.Bounds bounds = CompactStatNumbers.Bounds.text(
                anchorX, y, font.m_92852_(compact), 9, centered);
        if (bounds.contains(mouseX, mouseY)) hoveredFullValue = withText(text, display.full());
        return compact;
    }

    /**
     * Captures the owner's tooltip arguments and replays them later,
     * adding the full value alone.
     */
    public void deferNative(GuiGraphics graphics, Font font, int mouseX, int mouseY,
            int screenWidth, int screenHeight, Component title, List<Component> description,
            List<Component> extras, int color) {
        // Both lists are shallow-copied, so a caller that reuses its lists after this call does
        // not change what finish replays.
        nativeTooltips.add(new NativeTooltip(graphics, font, mouseX, mouseY, screenWidth,
                screenHeight, title, copy(description), copy(extras), color));
    }

    /** Renders the deferred tooltips, or the hovered full value alone, then resets the state. */
    public void finish(GuiGraphics graphics, Font font, int uiWidth, int uiHeight) {
        if (!nativeTooltips.isEmpty()) {
            for (NativeTooltip tooltip : nativeTooltips) {
                // Each queued tooltip gets the same full value appended, unless its own lines
                // already contain it.
                List<Component> extras = appendFullValue(
                        tooltip.description, tooltip.extras, hoveredFullValue);
                TextUtil.renderAdvancedTooltip(tooltip.graphics, tooltip.font,
                        tooltip.mouseX, tooltip.mouseY, tooltip.screenWidth, tooltip.screenHeight,
                        tooltip.title, tooltip.description, extras, tooltip.color);
            }
        } else if (hoveredFullValue != null) {
            // With no queued tooltips, the full value is shown alone in yellow at the mouse
            // position stored by begin, not at a position passed here.
            TextUtil.renderAdvancedTooltip(graphics, font, mouseX, mouseY,
                    uiWidth, uiHeight, null,
                    List.of(hoveredFullValue.m_6881_().m_130940_(ChatFormatting.YELLOW)), null, 0xFFFF00);
        }
        panel = Panel.NONE;
        hoveredFullValue = null;
        nativeTooltips.clear();
    }

    /** Appends the full value when, and only when, the existing tooltip data omits it. */
    public static List<Component> appendFullValue(List<Component> description,
            List<Component> extras, Component full) {
        // Returns extras itself, possibly null, when nothing is added; otherwise it returns a new
        // list and leaves the caller's list unchanged.
        if (full == null || contains(description, full) || contains(extras, full)) return extras;
        List<Component> result = extras == null ? new ArrayList<>() : new ArrayList<>(extras);
        result.add(full.m_6881_().m_130940_(ChatFormatting.YELLOW));
        return result;
    }

    private static boolean contains(List<Component> components, Component value) {
        // Matching compares plain strings and ignores style, so a differently colored line with
        // the same text counts as already present.
        return components != null && components.stream().anyMatch(c -> c.getString().equals(value.getString()));
    }

    private static List<Component> copy(List<Component> components) {
        return components == null ? null : new ArrayList<>(components);
    }

    private record NativeTooltip(GuiGraphics graphics, Font font, int mouseX, int mouseY,
            int screenWidth, int screenHeight, Component title, List<Component> description,
            List<Component> extras, int color) {}
}
