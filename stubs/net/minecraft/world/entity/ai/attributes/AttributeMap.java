// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap (instances per attribute).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();
    public AttributeMap(AttributeSupplier s) { this.supplier = s; }
    /** getInstance */
    public AttributeInstance m_22146_(Attribute a) {
        AttributeInstance i = instances.get(a);
        // Missing attributes get their default here; the game returns null.
        if (i == null) { i = new AttributeInstance(a); Double d = supplier.values.get(a); if (d != null) i.m_22100_(d); instances.put(a, i); }
        return i;
    }
    /** getValue */
    public double m_22181_(Attribute a) { return m_22146_(a).m_22135_(); }
}
