// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType (plain; no game logic).
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float f_268540_) {
    /** msgId */
    public String f_268677_() { return f_268677_; }
}
