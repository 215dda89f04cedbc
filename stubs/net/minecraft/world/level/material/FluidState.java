// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState (plain; no game logic).
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState();
    /** isEmpty */
    public boolean m_76178_() { return this == EMPTY; }
}
