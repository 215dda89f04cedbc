// Stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm (plain; no game logic).
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT;
}
