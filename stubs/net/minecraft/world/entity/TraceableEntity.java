// Stand-in for Minecraft's net.minecraft.world.entity.TraceableEntity (plain; no game logic).
package net.minecraft.world.entity;

public interface TraceableEntity {
    /** getOwner */
    Entity m_19749_();
}
