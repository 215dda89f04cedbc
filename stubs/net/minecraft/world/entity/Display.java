// Stand-in for Minecraft's net.minecraft.world.entity.Display (plain; no game logic).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) { super(type, level); }
    public enum BillboardConstraints { FIXED, VERTICAL, HORIZONTAL, CENTER }
    /**
     * Set once from constants and never rebuilt, whereas the game's Display rebuilds its render
     * state from synced data.
     */
    private RenderState renderState = new RenderState(t -> com.mojang.math.Transformation.m_121093_(), BillboardConstraints.FIXED, 0, t -> 1.0F, t -> 0.0F, 0);
    /** renderState */
    public RenderState m_276844_() { return renderState; }
    @FunctionalInterface
    public interface GenericInterpolator<T> {
        /** get */
        T m_269136_(float partialTick);
    }
    @FunctionalInterface
    public interface FloatInterpolator {
        /** get */
        float m_269196_(float partialTick);
    }
    public record RenderState(GenericInterpolator<com.mojang.math.Transformation> f_276585_, BillboardConstraints f_276486_, int f_276573_, FloatInterpolator f_276559_, FloatInterpolator f_276672_, int f_276418_) { }
    public static class TextDisplay extends Display {
        private net.minecraft.network.chat.Component text = net.minecraft.network.chat.Component.m_237119_();
        public TextDisplay(EntityType<?> type, Level level) { super(type, level); }
        public record TextRenderState(net.minecraft.network.chat.Component f_276477_, int f_276622_, int f_276615_, int f_276573_, byte f_276556_) { }
        public enum Align { CENTER, LEFT, RIGHT }
        public static final byte f_268565_ = 4;
        public static final byte f_268486_ = 8;
        /**
         * Nothing here writes these flags or the text, so the text render state always has empty
         * text, zero flags and constant width, opacity and background.
         */
        private byte flags;
        /** textRenderState */
        public TextRenderState m_277174_() { return new TextRenderState(text, 200, 255, 0x40000000, flags); }
        /** getAlign(flags) */
        public static Align m_269384_(byte flags) { if ((flags & f_268565_) != 0) return Align.LEFT; return (flags & f_268486_) != 0 ? Align.RIGHT : Align.CENTER; }
        /** clientDisplayCache: the mojmap name that TextDisplayCacheAccessor names (a refmap maps it to SRG in a real build) */
        private CachedInfo clientDisplayCache;
        /** The laid-out lines of the text. */
        public record CachedInfo(java.util.List<CachedLine> lines, int width) { }
        /** One laid-out line. */
        public record CachedLine(net.minecraft.util.FormattedCharSequence contents, int width) { }
    }
    public static class ItemDisplay extends Display {
        public ItemDisplay(EntityType<?> type, Level level) { super(type, level); }
    }
}
