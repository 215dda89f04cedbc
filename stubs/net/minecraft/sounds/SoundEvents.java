// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (constants; the names are the game's SRG field names).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;

public class SoundEvents {
	public static final SoundEvent f_11668_ = register("f_11668_");
	public static final SoundEvent f_11678_ = register("f_11678_");
	public static final SoundEvent f_11687_ = register("f_11687_");
	public static final SoundEvent f_11700_ = register("f_11700_");
	public static final SoundEvent f_11705_ = register("f_11705_");
	public static final SoundEvent f_11736_ = register("f_11736_");
	public static final SoundEvent f_11738_ = register("f_11738_");
	public static final SoundEvent f_11739_ = register("f_11739_");
	public static final SoundEvent f_11744_ = register("f_11744_");
	public static final SoundEvent f_11745_ = register("f_11745_");
	public static final SoundEvent f_11767_ = register("f_11767_");
	public static final SoundEvent f_11773_ = register("f_11773_");
	public static final SoundEvent f_11794_ = register("f_11794_");
	public static final SoundEvent f_11852_ = register("f_11852_");
	public static final SoundEvent f_11860_ = register("f_11860_");
	public static final SoundEvent f_11867_ = register("f_11867_");
	public static final SoundEvent f_11871_ = register("f_11871_");
	public static final SoundEvent f_11874_ = register("f_11874_");
	public static final SoundEvent f_11880_ = register("f_11880_");
	public static final SoundEvent f_11886_ = register("f_11886_");
	public static final SoundEvent f_11890_ = register("f_11890_");
	public static final SoundEvent f_11893_ = register("f_11893_");
	public static final SoundEvent f_11908_ = register("f_11908_");
	public static final SoundEvent f_11912_ = register("f_11912_");
	public static final SoundEvent f_11913_ = register("f_11913_");
	public static final SoundEvent f_11928_ = register("f_11928_");
	public static final SoundEvent f_11930_ = register("f_11930_");
	public static final SoundEvent f_11932_ = register("f_11932_");
	public static final SoundEvent f_11937_ = register("f_11937_");
	public static final SoundEvent f_11983_ = register("f_11983_");
	public static final SoundEvent f_12011_ = register("f_12011_");
	public static final SoundEvent f_12012_ = register("f_12012_");
	public static final SoundEvent f_12052_ = register("f_12052_");
	public static final SoundEvent f_12089_ = register("f_12089_");
	public static final SoundEvent f_12090_ = register("f_12090_");
	public static final Holder.Reference<SoundEvent> f_12209_ = registerHolder("f_12209_");
	public static final Holder.Reference<SoundEvent> f_12215_ = registerHolder("f_12215_");
	public static final SoundEvent f_12275_ = register("f_12275_");
	public static final SoundEvent f_12313_ = register("f_12313_");
	public static final SoundEvent f_12316_ = register("f_12316_");
	public static final SoundEvent f_12317_ = register("f_12317_");
	public static final SoundEvent f_12323_ = register("f_12323_");
	public static final SoundEvent f_12346_ = register("f_12346_");
	public static final SoundEvent f_12357_ = register("f_12357_");
	public static final SoundEvent f_12376_ = register("f_12376_");
	public static final SoundEvent f_12388_ = register("f_12388_");
	public static final SoundEvent f_12442_ = register("f_12442_");
	public static final Holder.Reference<SoundEvent> f_12490_ = registerHolder("f_12490_");
	public static final SoundEvent f_12496_ = register("f_12496_");
	public static final SoundEvent f_12507_ = register("f_12507_");
	public static final SoundEvent f_12513_ = register("f_12513_");
	public static final SoundEvent f_12515_ = register("f_12515_");
	public static final SoundEvent f_12519_ = register("f_12519_");
	public static final SoundEvent f_12521_ = register("f_12521_");
	public static final SoundEvent f_144050_ = register("f_144050_");
	public static final SoundEvent f_144053_ = register("f_144053_");
	public static final SoundEvent f_144130_ = register("f_144130_");
	public static final SoundEvent f_144243_ = register("f_144243_");
	public static final SoundEvent f_184215_ = register("f_184215_");
	public static final SoundEvent f_184216_ = register("f_184216_");
	public static final SoundEvent f_215762_ = register("f_215762_");
	public static final SoundEvent f_276532_ = register("f_276532_");

	private static Holder.Reference<SoundEvent> registerHolder(String field) {
		ResourceLocation id = new ResourceLocation("minecraft", "srg/" + field.toLowerCase());
		// The holder is made directly, not taken from the sound registry as in the game.
		return new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256840_, id), SoundEvent.m_262824_(id));
	}

	private static SoundEvent register(String field) {
		// Ids come from the field name, so f_11668_ gives minecraft:srg/f_11668_ rather than the
		// game's sound id, and nothing is added to the sound registry as the game does.
		return SoundEvent.m_262824_(new ResourceLocation("minecraft", "srg/" + field.toLowerCase()));
	}
}
