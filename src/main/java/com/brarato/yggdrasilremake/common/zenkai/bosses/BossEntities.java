/*
 * Holds the Forge deferred register for this mod's entity types in the zenkaismp namespace, with
 * four fixed-size visual entity types. register() must be given the mod event bus. It attaches the
 * deferred register so the types are created during registry loading, and it adds the listener
 * that gives each of the four types its attribute map. That listener calls RegistryObject.get(),
 * which only resolves once registration has run.
 */
package com.brarato.yggdrasilremake.common.zenkai.bosses;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registro de entidades de apoio dos bosses (ex.: Shenron de Fumaca Negra).
 */
public final class BossEntities {
    private BossEntities() {
    }

    /**
     * Every type here uses the zenkaismp namespace, matching the id strings passed to each build
     * call below.
     */
    public static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zenkaismp");

    /**
     * BlackSmokeShenronEntity computes its own box from its synced scale, so this 3 by 11 size
     * matches it only at scale 1.
     */
    public static final RegistryObject<EntityType<BlackSmokeShenronEntity>> BLACK_SMOKE_SHENRON =
            TYPES.register("black_smoke_shenron", () -> EntityType.Builder
                    .m_20704_(BlackSmokeShenronEntity::new, MobCategory.MISC)
                    .m_20699_(3.0f, 11.0f)
                    .m_20702_(12)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("zenkaismp", "black_smoke_shenron").toString()));

    /**
     * Arvore de Poder (visual de apoio).
     */
    public static final RegistryObject<EntityType<TreeOfMightEntity>> TREE_OF_MIGHT =
            TYPES.register("tree_of_might", () -> EntityType.Builder
                    .m_20704_(TreeOfMightEntity::new, MobCategory.MISC)
                    .m_20699_(4.0f, 32.0f)
                    .m_20702_(16)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("zenkaismp", "tree_of_might").toString()));

    /**
     * Ovo do Majin Buu.
     */
    public static final RegistryObject<EntityType<MajinEggEntity>> MAJIN_EGG =
            TYPES.register("majin_egg", () -> EntityType.Builder
                    .m_20704_(MajinEggEntity::new, MobCategory.MISC)
                    .m_20699_(3.5f, 3.2f)
                    .m_20702_(12)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("zenkaismp", "majin_egg").toString()));

    /**
     * Computador Hatchiyack estatico.
     */
    public static final RegistryObject<EntityType<HatchiyackComputerEntity>> HATCHIYACK_COMPUTER =
            TYPES.register("hatchiyack_computer", () -> EntityType.Builder
                    .m_20704_(HatchiyackComputerEntity::new, MobCategory.MISC)
                    .m_20699_(3.4f, 4.3f)
                    .m_20702_(12)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("zenkaismp", "hatchiyack_computer").toString()));

    /**
     * Both listeners are attached only through this call, so it must run before the registry and
     * attribute events fire.
     */
    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
        modEventBus.addListener(BossEntities::onAttributes);
    }

    private static void onAttributes(EntityAttributeCreationEvent event) {
        // There is one put for each of the four types in TYPES, each using the attributes built by
        // that class's own createAttributes; a type added above needs a matching line here.
        event.put(BLACK_SMOKE_SHENRON.get(), BlackSmokeShenronEntity.createAttributes().m_22265_());
        event.put(TREE_OF_MIGHT.get(), TreeOfMightEntity.createAttributes().m_22265_());
        event.put(HATCHIYACK_COMPUTER.get(), HatchiyackComputerEntity.createAttributes().m_22265_());
        event.put(MAJIN_EGG.get(), MajinEggEntity.createAttributes().m_22265_());
    }
}
