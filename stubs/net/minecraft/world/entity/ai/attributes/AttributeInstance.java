// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance (base value and modifiers held).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    /**
     * Nothing here adds modifiers, unlike Minecraft's add methods, so getValue returns the
     * sanitized base value.
     */
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    public AttributeInstance(Attribute a) { this.attribute = a; this.baseValue = a.m_22082_(); }
    /** setBaseValue */
    public void m_22100_(double v) { this.baseValue = v; }
    /** getValue */
    public double m_22135_() {
        double b = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) b += m.m_22218_();
        double r = b;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) r += b * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) r *= 1.0D + m.m_22218_();
        return attribute.m_6740_(r);
    }
}
