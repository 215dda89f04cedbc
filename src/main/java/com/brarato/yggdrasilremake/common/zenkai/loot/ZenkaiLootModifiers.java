/*
 * Registers the global loot modifier codecs under the zenkaismp namespace and holds the logger
 * shared by the loot code; REPLACE_WITH_TABLE binds ReplaceWithTableModifier's memoized codec, and
 * register must be called with the mod event bus before the entry reaches the registry.
 */
package com.brarato.yggdrasilremake.common.zenkai.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registro dos global loot modifiers do Zenkai Extra, ligado no
 * barramento de mod via {@link #register}.
 */
public final class ZenkaiLootModifiers {

    /** Canal de diagnóstico do loot. */
    public static final Logger LOG = LoggerFactory.getLogger("ZenkaiExtra/Loot");

    private static final DeferredRegister<Codec<? extends IGlobalLootModifier>> MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
                    "zenkaismp");

    /**
     * The name gives the id zenkaismp:replace_with_table, which loot modifier JSON must use as its
     * type.
     */
    public static final RegistryObject<Codec<ReplaceWithTableModifier>> REPLACE_WITH_TABLE =
            MODIFIERS.register("replace_with_table", ReplaceWithTableModifier.CODEC);

    private ZenkaiLootModifiers() {}

    public static void register(IEventBus modEventBus) {
        MODIFIERS.register(modEventBus);
        LOG.info("Loot modifiers registrados (zenkaismp:replace_with_table).");
    }
}
