// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType (plain; no game logic).
package net.minecraft.world.level.block;


/**
 * Here every sound has volume and pitch 1 and no sound events, unlike Minecraft.
 */
public class SoundType {
    public static final SoundType f_56740_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56746_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154654_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154659_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154672_ = new SoundType(1.0F, 1.0F);
    public final float f_56731_;
    public final float f_56732_;
    public SoundType(float volume, float pitch) { this.f_56731_ = volume; this.f_56732_ = pitch; }
}
