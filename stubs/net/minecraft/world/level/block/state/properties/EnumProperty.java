// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty (plain; no game logic).
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;

public class EnumProperty<T extends Enum<T> & net.minecraft.util.StringRepresentable> extends Property<T> {
    private final Collection<T> values;
    /**
     * Minecraft throws on duplicate serialized names; this stub checks nothing.
     */
    protected EnumProperty(String name, Class<T> c, Collection<T> values) { super(name, c); this.values = values; }
    /** create */
    public static <T extends Enum<T> & net.minecraft.util.StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> c) { return new EnumProperty<>(name, c, Arrays.asList(c.getEnumConstants())); }
    @Override public Collection<T> m_6908_() { return values; }
}
