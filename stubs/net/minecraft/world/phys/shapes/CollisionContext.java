// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext (plain; no game logic).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** empty */
    static CollisionContext m_82749_() { return new CollisionContext() { }; }
}
