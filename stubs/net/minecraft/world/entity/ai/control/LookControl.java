// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl (plain; no game logic).
package net.minecraft.world.entity.ai.control;

public class LookControl {
    protected final net.minecraft.world.entity.Mob f_24937_;
    public LookControl(net.minecraft.world.entity.Mob mob) { this.f_24937_ = mob; }
    /** setLookAt(entity, yMax, xMax) */
    public void m_24960_(net.minecraft.world.entity.Entity e, float y, float x) { }
    /** setLookAt(x,y,z) */
    public void m_24946_(double x, double y, double z) { }
}
