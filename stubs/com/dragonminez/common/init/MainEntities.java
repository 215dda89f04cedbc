// Stand-in for DragonMineZ's com.dragonminez.common.init.MainEntities (a DeferredRegister; holds what is registered into it).
package com.dragonminez.common.init;


import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MainEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "dragonminez");

    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.ki.KiBlastEntity>> KI_BLAST = ENTITY_TYPES.register("ki_blast",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.ki.KiBlastEntity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.ki.KiBlastEntity(type, level), MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("ki_blast"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.ki.KiWaveEntity>> KI_WAVE = ENTITY_TYPES.register("ki_wave",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.ki.KiWaveEntity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.ki.KiWaveEntity(type, level), MobCategory.MISC).m_20699_(1.0F, 1.0F).m_20712_("ki_wave"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity>> KI_EXPLOSION_VISUAL = ENTITY_TYPES.register("ki_explosion_visual",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity(type, level), MobCategory.MISC).m_20699_(1.0F, 1.0F).m_20712_("ki_explosion_visual"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.ki.SPDragonFistEntity>> SP_DRAGON_FIST = ENTITY_TYPES.register("sp_dragon_fist",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.ki.SPDragonFistEntity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.ki.SPDragonFistEntity(type, level), MobCategory.MISC).m_20699_(2.0F, 2.0F).m_20712_("sp_dragon_fist"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.sagas.SagaAndroidsEntity.SagaA17Entity>> SAGA_A17 = ENTITY_TYPES.register("saga_a17",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.sagas.SagaAndroidsEntity.SagaA17Entity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.sagas.SagaAndroidsEntity.SagaA17Entity(type, level), MobCategory.MONSTER).m_20699_(0.6F, 1.8F).m_20712_("saga_a17"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.sagas.SagaAndroidsEntity.SagaA18Entity>> SAGA_A18 = ENTITY_TYPES.register("saga_a18",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.sagas.SagaAndroidsEntity.SagaA18Entity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.sagas.SagaAndroidsEntity.SagaA18Entity(type, level), MobCategory.MONSTER).m_20699_(0.6F, 1.8F).m_20712_("saga_a18"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.sagas.SagaBuuEntity.BuuFatEntity>> SAGA_BUU_FAT = ENTITY_TYPES.register("saga_buu_fat",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.sagas.SagaBuuEntity.BuuFatEntity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.sagas.SagaBuuEntity.BuuFatEntity(type, level), MobCategory.MONSTER).m_20699_(1.0F, 2.2F).m_20712_("saga_buu_fat"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.sagas.SagaCellEntity.SagaSemiPerfectCellEntity>> SAGA_CELL_SEMIPERFECT = ENTITY_TYPES.register("saga_cell_semiperfect",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.sagas.SagaCellEntity.SagaSemiPerfectCellEntity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.sagas.SagaCellEntity.SagaSemiPerfectCellEntity(type, level), MobCategory.MONSTER).m_20699_(0.6F, 2.0F).m_20712_("saga_cell_semiperfect"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.sagas.SagaGokuEntity.SagaGokuMidSSJEntity>> SAGA_GOKU_MID_SSJ = ENTITY_TYPES.register("saga_goku_mid_ssj",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.sagas.SagaGokuEntity.SagaGokuMidSSJEntity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.sagas.SagaGokuEntity.SagaGokuMidSSJEntity(type, level), MobCategory.MONSTER).m_20699_(0.6F, 1.8F).m_20712_("saga_goku_mid_ssj"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.sagas.SagaMoviesEntity.JanembaGordoEntity>> SAGA_JANEMBA_FAT = ENTITY_TYPES.register("saga_janemba_fat",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.sagas.SagaMoviesEntity.JanembaGordoEntity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.sagas.SagaMoviesEntity.JanembaGordoEntity(type, level), MobCategory.MONSTER).m_20699_(1.2F, 2.4F).m_20712_("saga_janemba_fat"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.sagas.SagaMoviesEntity.SuperJanembaEntity>> SAGA_SUPER_JANEMBA = ENTITY_TYPES.register("saga_super_janemba",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.sagas.SagaMoviesEntity.SuperJanembaEntity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.sagas.SagaMoviesEntity.SuperJanembaEntity(type, level), MobCategory.MONSTER).m_20699_(0.7F, 2.2F).m_20712_("saga_super_janemba"));
    public static final RegistryObject<EntityType<com.dragonminez.common.init.entities.sagas.SagaVegetaEntity.SagaVegetaEndBaseEntity>> SAGA_VEGETA_END_BASE = ENTITY_TYPES.register("saga_vegeta_end_base",
            () -> EntityType.Builder.<com.dragonminez.common.init.entities.sagas.SagaVegetaEntity.SagaVegetaEndBaseEntity>m_20704_((type, level) -> new com.dragonminez.common.init.entities.sagas.SagaVegetaEntity.SagaVegetaEndBaseEntity(type, level), MobCategory.MONSTER).m_20699_(0.6F, 1.8F).m_20712_("saga_vegeta_end_base"));

    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
