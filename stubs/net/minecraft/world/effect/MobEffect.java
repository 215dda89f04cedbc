// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (plain; no game logic).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/**
 * getCurativeItems gives an empty list here, whereas Forge's default lists a milk bucket.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    /** getCurativeItems (Forge) */
    public java.util.List<net.minecraft.world.item.ItemStack> getCurativeItems() { java.util.List<net.minecraft.world.item.ItemStack> l = new java.util.ArrayList<>(); return l; }
}
