// Stand-in for Minecraft's net.minecraft.client.resources.sounds.AbstractSoundInstance (holds the sound's values).
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    /** sound */
    protected Sound f_119570_;
    /** source */
    protected final SoundSource f_119571_;
    /** location */
    protected final ResourceLocation f_119572_;
    /** volume */
    protected float f_119573_ = 1.0F;
    /** pitch */
    protected float f_119574_ = 1.0F;
    /** x */
    protected double f_119575_;
    /** y */
    protected double f_119576_;
    /** z */
    protected double f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** delay */
    protected int f_119579_;
    /** attenuation */
    protected Attenuation f_119580_ = Attenuation.LINEAR;
    /** relative */
    protected boolean f_119582_;
    /** random */
    protected RandomSource f_235065_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119572_ = location;
        this.f_119571_ = source;
        this.f_235065_ = random;
    }

    @Override
    public ResourceLocation m_7904_() { return f_119572_; }
    @Override
    public WeighedSoundEvents m_6775_(SoundManager manager) {
        // Minecraft looks the location up in the given manager, picks a sound with the random
        // source and returns the events it found. This stub ignores the manager, builds a Sound
        // straight from the location and always returns null.
        this.f_119570_ = new Sound(f_119572_);
        return null;
    }
    @Override
    public Sound m_5891_() { return f_119570_; }
    @Override
    public SoundSource m_8070_() { return f_119571_; }
    @Override
    public boolean m_7775_() { return f_119578_; }
    @Override
    public int m_7766_() { return f_119579_; }
    @Override
    public float m_7769_() { return f_119573_; }
    @Override
    public float m_7783_() { return f_119574_; }
    @Override
    public double m_7772_() { return f_119575_; }
    @Override
    public double m_7780_() { return f_119576_; }
    @Override
    public double m_7778_() { return f_119577_; }
    @Override
    public Attenuation m_7438_() { return f_119580_; }
    @Override
    public boolean m_7796_() { return f_119582_; }

    @Override
    public String toString() { return "SoundInstance[" + f_119572_ + "]"; }

    /** volume: mojmap name that the mixin AbstractSoundInstanceVolumeAccessor names (a refmap maps it to SRG in a real build) */
    private float volume = 1.0F;
}
