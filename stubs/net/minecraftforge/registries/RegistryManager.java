// Stand-in for Forge's net.minecraftforge.registries.RegistryManager (every registry of the run, by name, made on first use).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();
    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    /**
     * Both getRegistry forms make and keep a new empty registry for a name not seen before,
     * whereas Forge's give null for an unknown registry name; here a misspelled name silently
     * yields a registry of its own.
     */
    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        ResourceLocation name = key.m_135782_();
        return (ForgeRegistry<V>) registries.computeIfAbsent(name,
                n -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key, n));
    }

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceLocation name) {
        return (ForgeRegistry<V>) registries.computeIfAbsent(name,
                n -> new ForgeRegistry<>(ResourceKey.<V>m_135788_(n), n));
    }

    /** Vanilla's registry order (BuiltInRegistries), which Forge posts RegisterEvent in. */
    private static final List<String> VANILLA_ORDER = List.of("game_event", "sound_event", "fluid", "mob_effect", "block",
            "enchantment", "entity_type", "item", "potion", "particle_type", "block_entity_type", "painting_variant",
            "custom_stat", "chunk_status", "rule_test", "rule_block_entity_modifier", "pos_rule_test", "menu",
            "recipe_type", "recipe_serializer", "attribute", "position_source_type", "command_argument_type", "stat_type",
            "villager_type", "villager_profession", "point_of_interest_type", "memory_module_type", "sensor_type",
            "schedule", "activity", "loot_pool_entry_type", "loot_function_type", "loot_condition_type",
            "loot_number_provider_type", "loot_nbt_provider_type", "loot_score_provider_type", "float_provider_type",
            "int_provider_type", "height_provider_type", "block_predicate_type", "worldgen/carver", "worldgen/feature",
            "worldgen/structure_placement", "worldgen/structure_piece", "worldgen/structure_type",
            "worldgen/placement_modifier_type", "worldgen/block_state_provider_type", "worldgen/foliage_placer_type",
            "worldgen/trunk_placer_type", "worldgen/root_placer_type", "worldgen/tree_decorator_type",
            "worldgen/feature_size_type", "worldgen/biome_source", "worldgen/chunk_generator",
            "worldgen/material_condition", "worldgen/material_rule", "worldgen/density_function_type",
            "worldgen/structure_processor", "worldgen/structure_pool_element", "cat_variant", "frog_variant",
            "banner_pattern", "instrument", "decorated_pot_patterns", "creative_mode_tab");

    /** Names of every registry made so far, in the order registration is posted (vanilla order, then by name). */
    public synchronized List<ResourceLocation> getRegistryNames() {
        List<ResourceLocation> out = new ArrayList<>(registries.keySet());
        out.sort((a, b) -> {
            int c = Integer.compare(rank(a), rank(b));
            if (c != 0) return c;
            c = a.m_135827_().compareTo(b.m_135827_());
            return c != 0 ? c : a.m_135815_().compareTo(b.m_135815_());
        });
        return out;
    }

    private static int rank(ResourceLocation n) {
        if (!"minecraft".equals(n.m_135827_())) return VANILLA_ORDER.size();
        int i = VANILLA_ORDER.indexOf(n.m_135815_());
        return i < 0 ? VANILLA_ORDER.size() : i;
    }
}
