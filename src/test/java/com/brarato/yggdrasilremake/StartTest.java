/*
 * Checks that starting the mod on the host left a trace of each stage: the network channel, filled
 * deferred registers, the senzu config read in common setup, the altar screen bound on the client,
 * the built-in resource pack, the planets dimension data and a renderer per entity type. Most
 * tests post a fresh event on the host's mod bus and inspect what the listeners added to it, so
 * they rely on registration having already run once in the shared Hosted setup.
 */
package com.brarato.yggdrasilremake;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetBiomeSource;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetChunkGenerator;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsDimension;
import com.brarato.yggdrasilremake.common.zenkai.senzu.SenzuConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;
import org.junit.jupiter.api.Test;

/** The start joins every registration: registries, channels, common setup, client setup; the data a world loads. */
class StartTest extends Hosted {

    /**
     * Each assertion probes a different stage and carries its own message, so a failure names the
     * stage that did not run; the last one also prints the host's whole start record when it lacks
     * "configs: 2".
     */
    @Test
    void startMakesEveryRegistration() {
        assertNotNull(ZenkaiNet.CHANNEL, "ZenkaiNet registered");
        assertNotNull(ZenkaiItems.ALTAR_MENU.get(), "deferred registers filled");
        assertNotNull(SenzuConfig.get(), "senzu.yml copied and read in common setup");
        assertNotNull(MenuScreens.factory(ZenkaiItems.ALTAR_MENU.get()), "altar screen bound on the client");
        assertTrue(host.started.contains("configs: 2"), host.started.toString());
    }

    @Test
    void builtInPackReadsItsInfoFromTheJar() {
        // A new client-resources event is posted so that only finders registered for that pack
        // type add sources; each source then receives packs::add and fills the list.
        AddPackFindersEvent finders = new AddPackFindersEvent(PackType.CLIENT_RESOURCES);
        host.modBus.post(finders);
        List<Pack> packs = new ArrayList<>();
        finders.getSources().forEach(s -> s.m_7686_(packs::add));
        // Exactly one pack is expected, so a missing pack.mcmeta or a second finder for this type
        // fails here, before the info checks read index 0.
        assertEquals(1, packs.size(), "zenkaipack/pack.mcmeta found");
        assertEquals("ZenkaiExtra NPCs", packs.get(0).info().description().getString());
        assertEquals(18, packs.get(0).info().format());
    }

    @Test
    void planetsDimensionNamesTheRegisteredGeneratorAndEveryBiomeShips() throws Exception {
        // Reads the data files through a server-data resource manager built over the host client's
        // packs, so the JSON is found the way the packs ship it.
        MultiPackResourceManager data = new MultiPackResourceManager(PackType.SERVER_DATA, host.mc.m_91098_().m_7536_().toList());
        JsonObject dimension;
        try (Reader in = data.m_215597_(new ResourceLocation(PlanetsDimension.NAMESPACE, "dimension/planets.json"))) {
            dimension = JsonParser.parseReader(in).getAsJsonObject();
        }
        // The dimension's type must be PlanetsDimension.ID and its dimension_type file must exist
        // beside it.
        assertEquals(PlanetsDimension.ID.toString(), dimension.get("type").getAsString());
        assertTrue(data.m_213713_(new ResourceLocation(PlanetsDimension.NAMESPACE, "dimension_type/planets.json")).isPresent(), "its type");
        JsonObject generator = dimension.getAsJsonObject("generator");
        ResourceLocation type = new ResourceLocation(generator.get("type").getAsString());
        // The same generator type id is looked up in two registries and must name both codecs,
        // checked by identity with assertSame, not equals.
        assertSame(PlanetChunkGenerator.CODEC, RegistryManager.ACTIVE.getRegistry(Registries.f_256783_).getValue(type), "the mod's generator");
        assertSame(PlanetBiomeSource.CODEC, RegistryManager.ACTIVE.getRegistry(Registries.f_256826_).getValue(type),
                "the biome source the generator builds from the same regions");
        List<String> biomes = new ArrayList<>();
        for (JsonElement r : generator.getAsJsonArray("regioes")) biomes.add(r.getAsJsonObject().get("bioma").getAsString());
        // The regions must name these eight biomes in exactly this order, each as
        // "zenkaismp:planet_" plus the planet, so adding, removing or reordering a region breaks
        // this list.
        assertEquals(List.of("vegeta", "frieza79", "bigete", "vampa", "imecka", "inferno", "luud", "m2").stream()
                .map(p -> "zenkaismp:planet_" + p).toList(), biomes);
        // Each biome id becomes a file path under its own namespace, for example
        // zenkaismp:planet_vegeta gives worldgen/biome/planet_vegeta.json, which must exist.
        for (String b : biomes) {
            ResourceLocation id = new ResourceLocation(b);
            assertTrue(data.m_213713_(new ResourceLocation(id.m_135827_(), "worldgen/biome/" + id.m_135815_() + ".json")).isPresent(), b);
        }
    }

    @Test
    void everyEntityTypeTheModRegistersHasARenderer() {
        // Only entity types in the zenkaismp namespace must have a renderer in the event; types
        // from other namespaces are skipped.
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        host.modBus.post(renderers);
        for (var e : ForgeRegistries.ENTITY_TYPES.getEntries())
            if (e.getKey().m_135782_().m_135827_().equals("zenkaismp"))
                assertTrue(renderers.getEntityRenderers().containsKey(e.getValue()), e.getKey().m_135782_() + " has no renderer");
    }
}
