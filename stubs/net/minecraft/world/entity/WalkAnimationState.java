// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState (speed and position held).
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;
    /** setSpeed */
    public void m_267771_(float s) { this.speed = s; }
    /** update */
    public void m_267566_(float target, float factor) { this.speedOld = speed; this.speed += (target - speed) * factor; this.position += speed; }
    /** speed */
    public float m_267731_() { return speed; }
}
