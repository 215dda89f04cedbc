package com.brarato.yggdrasilremake.client.zenkai.formasgt;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.Reader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.LoggerFactory;

/**
 * First-person vanilla arm UV compatibility for custom-resolution DragonMineZ race skins.
 *
 * <p>Vanilla arm UVs are laid out for a 64×64 atlas. For the handled DMZ race
 * textures the vertex consumer is wrapped so those UVs are remapped onto the
 * atlas size declared by the race geometry JSON.
 *
 * <p>Unknown textures or unreadable geometry degrade to identity — such skins
 * are never remapped.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FirstPersonArmUv {

    /** Cache key: the race geometry JSON, e.g. {@code dragonminez:geo/entity/races/daima_frostdemon.geo.json}. */
    private static final Map<ResourceLocation, Scale> CACHE = new ConcurrentHashMap<>();

    /**
     * Arm UV offset, in 64×64 units, for race geometries whose arm sits shifted
     * inside the atlas. Converted to atlas fractions with {@code * scale / 64}.
     */
    private static final Map<ResourceLocation, int[]> ARM_OFFSET = Map.of(
            new ResourceLocation("dragonminez", "geo/entity/races/daima_frostdemon.geo.json"), new int[]{64, 0});

    private FirstPersonArmUv() {
    }

    /**
     * UV remap: vanilla arm coordinates (consumer address space, effectively
     * 64×64) → absolute fractions of the player's actual atlas.
     */
    public record Scale(float u, float v, float du, float dv) {

        /**
         * With these values the remap is u * 1 + 0, so UVs pass through unchanged. wrap() tests
         * for this value to skip the wrapper entirely.
         */
        public static final Scale IDENTITY = new Scale(1f, 1f, 0f, 0f);

        public static Scale atlas(int width, int height) {
            return atlas(width, height, 0, 0);
        }

        public static Scale atlas(int width, int height, int offsetU, int offsetV) {
            // A zero width or height would divide by zero. Throwing here makes loadScale fall back
            // to IDENTITY instead.
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Invalid arm atlas dimensions");
            }
            // Example: a 128×64 atlas gives u = 0.5, v = 1. Vanilla u 0.5 (pixel 32 of 64) becomes
            // 0.25 of 128, which is still pixel 32. An offsetU of 64 on that atlas adds du = 0.5.
            return new Scale(64f / width, 64f / height, (float) offsetU / width, (float) offsetV / height);
        }
    }

    /**
     * Resolves the geometry JSON that describes the arm part of {@code texture},
     * or {@code null} when the texture is not a handled DMZ race skin.
     *
     * <p>The race geometry is chosen by the texture filename prefix; only layer
     * and {@code _fixo} textures are handled.
     */
    public static ResourceLocation geometryForTexture(ResourceLocation texture) {
        // Textures outside the dragonminez namespace are never remapped.
        if (!"dragonminez".equals(texture.m_135827_())) {
            return null;
        }
        String path = texture.m_135815_();
        String model;
        if (path.startsWith("textures/entity/races/namekian/gt_namekian_")) {
            model = "gt_namekian";
        } else if (path.startsWith("textures/entity/races/majin/gt_majin_male_")) {
            model = "gt_majin_male";
        } else if (path.startsWith("textures/entity/races/majin/gt_majin_female_")) {
            model = "gt_majin_female";
        } else if (path.startsWith("textures/entity/races/frostdemon/gt_frostdemon_")) {
            model = "gt_frostdemon";
        } else if (path.startsWith("textures/entity/races/bioandroid/gt_bioandroid_")) {
            model = "gt_bioandroid";
        } else if (path.startsWith("textures/entity/races/namekian/daima_namekian_")) {
            model = "daima_namekian";
        } else if (path.startsWith("textures/entity/races/majin/daima_majin_")) {
            model = "daima_majin_male";
        } else if (path.startsWith("textures/entity/races/frostdemon/daima_frostdemon_")) {
            model = "daima_frostdemon";
        } else if (path.startsWith("textures/entity/races/bioandroid/daima_bioandroid_")) {
            model = "daima_bioandroid";
        } else {
            return null; // unknown atlas layout: never guess
        }
        // Only the layer and override textures are remapped; any other skin keeps its UVs.
        if (!(path.endsWith("_layer1.png") || path.endsWith("_layer2.png")
                || path.endsWith("_layer3.png") || path.endsWith("_fixo.png"))) {
            return null;
        }
        return new ResourceLocation("dragonminez", "geo/entity/races/" + model + ".geo.json");
    }

    /** Wraps {@code consumer} when the active arm texture needs the first-person UV remap. */
    public static VertexConsumer wrap(VertexConsumer consumer, ResourceLocation texture) {
        ResourceLocation geometry = geometryForTexture(texture);
        if (geometry == null) {
            return consumer;
        }
        // IDENTITY from a failed load is cached too, so a broken geometry warns once per resource
        // reload, not once per frame.
        return wrap(consumer, CACHE.computeIfAbsent(geometry, FirstPersonArmUv::loadScale));
    }

    /**
     * Reads the atlas dimensions from the {@code description} block of the
     * first {@code minecraft:geometry} entry.
     */
    static Scale readScale(Reader reader) {
        // A missing key or wrong JSON type throws here. readScale does not catch it; loadScale
        // does. Only the first geometry entry is read.
        JsonObject description = JsonParser.parseReader(reader).getAsJsonObject()
                .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject()
                .getAsJsonObject("description");
        return Scale.atlas(description.get("texture_width").getAsInt(), description.get("texture_height").getAsInt());
    }

    private static Scale loadScale(ResourceLocation geometry) {
        try (Reader reader = Minecraft.m_91087_().m_91098_().m_215593_(geometry).m_215508_()) {
            Scale scale = readScale(reader);
            // offset * scale / 64 equals offset / width. Example: offset 64 on a 256-wide atlas
            // gives u = 0.25 and du = 64 * 0.25 / 64 = 0.25.
            int[] offset = ARM_OFFSET.get(geometry);
            return offset == null ? scale
                    : new Scale(scale.u(), scale.v(), offset[0] * scale.u() / 64f, offset[1] * scale.v() / 64f);
        } catch (Exception exception) {
            LoggerFactory.getLogger(FirstPersonArmUv.class)
                    .warn("Cannot resolve first-person arm UVs for {}", geometry, exception);
            return Scale.IDENTITY;
        }
    }

    /** Geometry bakes are resource-reload state; never carry a remap across one. */
    @SubscribeEvent
    public static void registerReload(RegisterClientReloadListenersEvent event) {
        // Clearing on every client resource reload forces the geometry JSON to be re-read.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> CACHE.clear());
    }

    /** Wraps {@code consumer} so UVs pass through unchanged when {@code scale} is identity. */
    public static VertexConsumer wrap(VertexConsumer consumer, Scale scale) {
        // Record equality compares all four floats. A 64×64 geometry with no offset therefore is
        // never wrapped.
        if (scale.equals(Scale.IDENTITY)) {
            return consumer;
        }
        return new AtlasConsumer(consumer, scale);
    }

    /**
     * Only the float UV call and the UV inside the bulk vertex call are remapped. The int (u, v)
     * calls and all other data are forwarded unchanged.
     */
    private record AtlasConsumer(VertexConsumer delegate, Scale scale) implements VertexConsumer {

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            delegate.m_5483_(x, y, z);
            // Returning this instead of the delegate's result keeps chained calls on the wrapper,
            // so later UV calls are still remapped.
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            delegate.m_6122_(red, green, blue, alpha);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            // Same formula as the bulk call below. The two must stay identical or the two vertex
            // paths will disagree.
            delegate.m_7421_(u * scale.u() + scale.du(), v * scale.v() + scale.dv());
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            delegate.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            delegate.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            delegate.m_5752_();
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            delegate.m_7404_(red, green, blue, alpha);
        }

        @Override
        public void m_141991_() {
            delegate.m_141991_();
        }

        @Override
        public void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v, int overlay, int light, float nx, float ny, float nz) {
            delegate.m_5954_(x, y, z, red, green, blue, alpha, u * scale.u() + scale.du(), v * scale.v() + scale.dv(), overlay, light, nx, ny, nz);
        }
    }
}
