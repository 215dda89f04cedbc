// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty (plain; no game logic).
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

public class EnumProperty<T extends Enum<T> & net.minecraft.util.StringRepresentable> extends Property<T> {
    private final Collection<T> values;
    protected EnumProperty(String name, Class<T> c, Collection<T> values) { super(name, c); this.values = values; }
    /** create */
    public static <T extends Enum<T> & net.minecraft.util.StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> c) { return new EnumProperty<>(name, c, Arrays.asList(c.getEnumConstants())); }
    @Override public Collection<T> m_6908_() { return values; }
    @Override public String m_6940_(T v) { return v.m_7912_(); }
    @Override public Optional<T> m_6215_(String s) { for (T v : values) if (v.m_7912_().equals(s)) return Optional.of(v); return Optional.empty(); }
}
