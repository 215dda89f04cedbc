/*
 * Registers the spider and beast monster types under the "zenkaismp" namespace and gives each its
 * attribute set. register must be handed the mod event bus during setup: it hooks the deferred
 * register so both types get created, then adds the listener that pairs each type with its
 * createAttributes result.
 */
package com.brarato.yggdrasilremake.common.zenkai.fauna;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registro dos tipos de entidade da fauna e dos seus atributos. */
public final class VampaFauna {
    private VampaFauna() {}

    public static final DeferredRegister<EntityType<?>> TIPOS =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zenkaismp");

    /**
     * The supplier runs only when the registry event fires, so ARANHA.get() is valid only after
     * that point.
     */
    public static final RegistryObject<EntityType<AranhaVampaEntity>> ARANHA = TIPOS.register("aranha_vampa",
            () -> EntityType.Builder.m_20704_(AranhaVampaEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.2F, 0.7F)        // aranha pequena
                    .m_20702_(8)                 // alcance de rastreio no cliente
                    .m_20712_(new ResourceLocation("zenkaismp", "aranha_vampa").toString()));

    /** Escala da fera-vampa. */
    public static final float ESCALA_FERA = 2.6F;

    public static final RegistryObject<EntityType<FeraVampaEntity>> FERA = TIPOS.register("fera_vampa",
            () -> EntityType.Builder.m_20704_(FeraVampaEntity::new, MobCategory.MONSTER)
                    .m_20699_(5.2F, 6.5F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("zenkaismp", "fera_vampa").toString()));

    public static void register(IEventBus modEventBus) {
        // Without this hook, neither type would be created and every get() call would fail.
        TIPOS.register(modEventBus);
        modEventBus.addListener(VampaFauna::onAtributos);
    }

    /**
     * Each living type registered above needs an entry here, or its Monster attributes have no
     * values.
     */
    private static void onAtributos(EntityAttributeCreationEvent event) {
        event.put(ARANHA.get(), AranhaVampaEntity.createAttributes());
        event.put(FERA.get(), FeraVampaEntity.createAttributes());
    }
}
