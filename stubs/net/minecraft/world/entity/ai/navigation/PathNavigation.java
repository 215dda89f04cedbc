// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (plain; no game logic).
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    protected final net.minecraft.world.entity.Mob f_26494_;
    public PathNavigation(net.minecraft.world.entity.Mob mob) { this.f_26494_ = mob; }
    /** moveTo(x,y,z,speed) */
    public boolean m_26519_(double x, double y, double z, double speed) { return false; }
    /** stop */
    public void m_26573_() { }
    /** isDone */
    public boolean m_26571_() { return true; }
}
