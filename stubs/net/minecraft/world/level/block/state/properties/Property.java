// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property (plain; no game logic).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * Compared by identity here; Minecraft compares value class and name.
 */
public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz; private final String name;
    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }
    /** getValueClass */
    public Class<T> m_61709_() { return clazz; }
    /** getPossibleValues */
    public abstract Collection<T> m_6908_();
    @Override public String toString() { return name; }
}
