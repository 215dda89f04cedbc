// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (plain; no game logic).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;
    protected Attribute(String id, double def) { this.descriptionId = id; this.defaultValue = def; }
    /** getDefaultValue */
    public double m_22082_() { return defaultValue; }
    /** setSyncable */
    public Attribute m_22084_(boolean b) { this.syncable = b; return this; }
    /** sanitizeValue */
    public double m_6740_(double v) { return v; }
}
