/*
 * Declares four ki projectile entity types in a deferred register under the zenkaismp namespace.
 * Each supplier runs only after register has attached TIPOS to the mod bus and registration fires.
 * Until then the RegistryObject fields cannot be resolved, yet TriBeamEntity calls TRI_BEAM.get()
 * when it spawns beams.
 */
package com.brarato.yggdrasilremake.common.zenkai.tecnicas;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TecnicasEntidades {
    private TecnicasEntidades() {
    }

    /**
     * This namespace matches the one in every ResourceLocation passed to the builders below;
     * changing one without the others makes the names disagree.
     */
    public static final DeferredRegister<EntityType<?>> TIPOS =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zenkaismp");

    /**
     * All four types share MobCategory.MISC and the same chained settings. Only the float pair
     * differs: 1.0 for the beam and the orb, 0.5 for the disk and the grenade.
     */
    public static final RegistryObject<EntityType<TriBeamEntity>> TRI_BEAM = TIPOS.register("tri_beam",
            () -> EntityType.Builder.<TriBeamEntity>m_20704_(TriBeamEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("zenkaismp", "tri_beam").toString()));

    public static final RegistryObject<EntityType<KillDriverEntity>> KILL_DRIVER = TIPOS.register("kill_driver",
            () -> EntityType.Builder.<KillDriverEntity>m_20704_(KillDriverEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("zenkaismp", "kill_driver").toString()));

    public static final RegistryObject<EntityType<HellzoneGrenadeEntity>> HELLZONE_GRENADE =
            TIPOS.register("hellzone_grenade",
            () -> EntityType.Builder.<HellzoneGrenadeEntity>m_20704_(HellzoneGrenadeEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("zenkaismp", "hellzone_grenade").toString()));

    /**
     * The field name ends in ORBE, but the registry path is hellzone_orb; lookups by name must use
     * the path.
     */
    public static final RegistryObject<EntityType<HellzoneOrbeEntity>> HELLZONE_ORBE =
            TIPOS.register("hellzone_orb",
            () -> EntityType.Builder.<HellzoneOrbeEntity>m_20704_(HellzoneOrbeEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("zenkaismp", "hellzone_orb").toString()));

    /**
     * Must be called with the mod event bus during mod construction, or none of these types will
     * exist.
     */
    public static void register(IEventBus modBus) {
        TIPOS.register(modBus);
    }
}
