// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier (default values per attribute).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    final Map<Attribute, Double> values;
    AttributeSupplier(Map<Attribute, Double> v) { this.values = v; }
    /** builder */
    public static Builder m_22244_() { return new Builder(); }
    public static class Builder {
        private final Map<Attribute, Double> values = new HashMap<>();
        public Builder() { }
        /** add(attribute, value) */
        public Builder m_22268_(Attribute a, double v) { values.put(a, v); return this; }
        /** build */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(new HashMap<>(values)); }
    }
}
