// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.MoveControl (plain; no game logic).
package net.minecraft.world.entity.ai.control;

public class MoveControl {
    protected final net.minecraft.world.entity.Mob f_24974_;
    public MoveControl(net.minecraft.world.entity.Mob mob) { this.f_24974_ = mob; }
}
