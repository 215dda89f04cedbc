/*
 * Registers the rift portal entity type in a deferred register under the "zenkaismp" namespace,
 * and exposes a method that attaches that register to the mod event bus. The PORTAL handle
 * resolves only after register has been called with the mod bus and registration has run.
 */
package com.brarato.yggdrasilremake.common.zenkai.rift;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entidades do sistema de riftes (Zenkai).
 *  - {@link #PORTAL}: o portal de rift ({@link RiftPortalEntity}).
 *
 * Registro via {@link DeferredRegister} no event bus do mod.
 */
public final class RiftEntities {
    private RiftEntities() {}

    /**
     * The same path feeds the registry key and the builder id, so both resolve to
     * zenkaismp:rift_portal.
     */
    public static final String PORTAL_PATH = "rift_portal";

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zenkaismp");

    /**
     * The builder supplier runs only at registry time; the tracking range of 12 and update
     * interval of 40 are the Forge builder settings.
     */
    public static final RegistryObject<EntityType<RiftPortalEntity>> PORTAL =
            ENTITY_TYPES.register(PORTAL_PATH,
                    () -> EntityType.Builder.<RiftPortalEntity>m_20704_(RiftPortalEntity::new, MobCategory.MISC)
                            .m_20699_(2.6f, 3.4f)
                            .m_20719_()
                            .setTrackingRange(12)
                            .setUpdateInterval(40)
                            .m_20712_(new ResourceLocation("zenkaismp", PORTAL_PATH).toString()));

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
