/*
 * Registers two entity types, the colony central and the mining unit, in a deferred register under
 * the "zenkaismp" namespace and supplies their attribute sets. Callers must pass the mod event bus
 * to register, which attaches the register and an attribute-creation listener that resolves both
 * registry objects.
 */
package com.brarato.yggdrasilremake.common.zenkai.colony;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registro das entidades da Colônia Zenkai (central e mineradora). Registrado
 * direto no mod bus via {@link #register(IEventBus)} + atributos no evento de atributos.
 */
public final class ColonyEntities {
    private ColonyEntities() {}

    public static final DeferredRegister<EntityType<?>> TIPOS =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zenkaismp");

    /**
     * The supplier runs when the registry event fires, not at class load, so CENTRAL.get() is only
     * usable after that point.
     */
    public static final RegistryObject<EntityType<CentralColoniaEntity>> CENTRAL = TIPOS.register("central_colonia",
            () -> EntityType.Builder.<CentralColoniaEntity>m_20704_(CentralColoniaEntity::new, MobCategory.MISC)
                    .m_20699_(2.01f, 1.95f)             // nível 1; o tamanho muda por nível via m_6972_
                    .m_20702_(12)
                    .m_20719_().m_20698_()
                    .m_20712_(new ResourceLocation("zenkaismp", "central_colonia").toString()));

    /**
     * Its size comes from MineradoraEntity constants rather than the literal values used for the
     * central.
     */
    public static final RegistryObject<EntityType<MineradoraEntity>> MINERADORA = TIPOS.register("mineradora",
            () -> EntityType.Builder.<MineradoraEntity>m_20704_(MineradoraEntity::new, MobCategory.MISC)
                    .m_20699_(MineradoraEntity.LARGURA, MineradoraEntity.ALTURA)
                    .m_20702_(12)
                    .m_20719_().m_20698_()
                    .m_20712_(new ResourceLocation("zenkaismp", "mineradora").toString()));

    /**
     * Both the entity types and their attributes depend on this call being made with the mod event
     * bus.
     */
    public static void register(IEventBus modEventBus) {
        TIPOS.register(modEventBus);
        modEventBus.addListener(ColonyEntities::onAtributos);
    }

    /**
     * This event fires after entity registration, so get() on both registry objects resolves here.
     */
    private static void onAtributos(EntityAttributeCreationEvent event) {
        event.put(CENTRAL.get(), CentralColoniaEntity.createAttributes().m_22265_());
        event.put(MINERADORA.get(), MineradoraEntity.createAttributes().m_22265_());
    }
}
