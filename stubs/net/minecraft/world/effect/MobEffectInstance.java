// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance (effect, duration and amplifier held).
package net.minecraft.world.effect;

/**
 * Each shorter constructor calls down to the six-argument one; ambient defaults to false, visible
 * to true, and the icon follows visible.
 */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient, visible = true, showIcon = true;
    public MobEffectInstance(MobEffect e) { this(e, 0, 0); }
    public MobEffectInstance(MobEffect e, int d) { this(e, d, 0); }
    public MobEffectInstance(MobEffect e, int d, int a) { this(e, d, a, false, true); }
    public MobEffectInstance(MobEffect e, int d, int a, boolean ambient, boolean visible) { this(e, d, a, ambient, visible, visible); }
    public MobEffectInstance(MobEffect e, int d, int a, boolean ambient, boolean visible, boolean icon) { this.effect = e; this.duration = d; this.amplifier = a; this.ambient = ambient; this.visible = visible; this.showIcon = icon; }
    /** getEffect */
    public MobEffect m_19544_() { return effect; }
}
