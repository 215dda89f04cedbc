// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.RangedAttribute (plain; no game logic).
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double min, max;
    /**
     * Skips the game's checks on min, max and default.
     */
    public RangedAttribute(String id, double def, double min, double max) { super(id, def); this.min = min; this.max = max; }
    /** getMinValue */
    public double m_147362_() { return min; }
    @Override public double m_6740_(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }
}
