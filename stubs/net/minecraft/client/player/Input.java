// Stand-in for Minecraft's net.minecraft.client.player.Input (movement flags held).
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec2;

/**
 * Only the movement fields; Minecraft's tick and move-vector methods are absent.
 */
public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean f_108568_;
    public boolean f_108569_;
    public boolean f_108570_;
    public boolean f_108571_;
    public boolean f_108572_;
    public boolean f_108573_;
}
