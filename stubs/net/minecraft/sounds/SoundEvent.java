// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (real: a location and a range).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
	private final ResourceLocation location;
	private final float range;
	private final boolean newSystem;

	SoundEvent(ResourceLocation location, float range, boolean newSystem) {
		this.location = location;
		this.range = range;
		this.newSystem = newSystem;
	}

	/** createVariableRangeEvent */
	public static SoundEvent m_262824_(ResourceLocation location) {
		return new SoundEvent(location, 16.0F, false);
	}

	/** getLocation */
	public ResourceLocation m_11660_() {
		return this.location;
	}


	@Override
	public String toString() {
		return "SoundEvent[" + this.location + "]";
	}
}
