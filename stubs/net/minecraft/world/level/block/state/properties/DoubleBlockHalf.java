// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DoubleBlockHalf (plain; no game logic).
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf implements net.minecraft.util.StringRepresentable { UPPER, LOWER;
    @Override public String m_7912_() { return this == UPPER ? "upper" : "lower"; }
}
