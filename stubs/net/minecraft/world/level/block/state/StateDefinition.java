// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition (plain; no game logic).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner; private final List<Property<?>> properties;
    StateDefinition(O owner, List<Property<?>> props) { this.owner = owner; this.properties = props; }
    /** getProperties */
    public java.util.Collection<Property<?>> m_61092_() { return properties; }
    /**
     * add here accepts duplicate or single-value properties, which Minecraft's builder rejects by
     * throwing.
     */
    public static class Builder<O, S> {
        private final O owner; private final List<Property<?>> props = new ArrayList<>();
        public Builder(O owner) { this.owner = owner; }
        /** add */
        public Builder<O, S> m_61104_(Property<?>... ps) { for (Property<?> p : ps) props.add(p); return this; }
        /** create (plain) */
        public StateDefinition<O, S> build() { return new StateDefinition<>(owner, props); }
    }
}
