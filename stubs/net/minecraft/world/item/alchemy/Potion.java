// Stand-in for Minecraft's net.minecraft.world.item.alchemy.Potion (plain; no game logic).
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Unnamed potions get the name "empty" here, whereas Minecraft falls back to their registry path.
 */
public class Potion {
    private final String name;
    private final List<MobEffectInstance> effects;
    public Potion(MobEffectInstance... e) { this(null, e); }
    public Potion(String name, MobEffectInstance... e) { this.name = name; this.effects = List.of(e); }
    /** getName */
    public String m_43492_(String prefix) { return prefix + (name == null ? "empty" : name); }
}
