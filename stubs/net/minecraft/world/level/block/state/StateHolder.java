// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateHolder (property values held).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    protected final Map<Property<?>, Comparable<?>> values;
    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) { this.f_61112_ = owner; this.values = new HashMap<>(values); }
    protected abstract S copyWith(Map<Property<?>, Comparable<?>> values);
    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        // A missing property gives its first possible value here; Minecraft throws instead.
        if (v == null) { if (!p.m_6908_().isEmpty()) return p.m_6908_().iterator().next(); throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist"); }
        return p.m_61709_().cast(v);
    }
    /** setValue */
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> p, V v) { Map<Property<?>, Comparable<?>> m = new HashMap<>(values); m.put(p, v); return copyWith(m); }
}
