package com.brarato.yggdrasilremake.client.zenkai.planets;

import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsDimension;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Encurta a névoa nos biomas dos planetas, conforme o bioma em que o jogador está.
 *  Só diminui as distâncias de névoa, nunca as aumenta. */
public final class PlanetsFog {

    private static final String NS = "zenkaismp";

    private PlanetsFog() { }

    private record Nevoa(float perto, float longe) { }

    /** Distâncias de névoa (perto, longe) por bioma de planeta. */
    private static final Map<ResourceKey<Biome>, Nevoa> POR_BIOMA = Map.of(
            bioma("planet_vampa"),     new Nevoa(6f, 42f),
            bioma("planet_bigete"),    new Nevoa(10f, 60f),
            bioma("planet_frieza79"),  new Nevoa(24f, 130f),
            bioma("planet_inferno"),   new Nevoa(10f, 110f));

    private static ResourceKey<Biome> bioma(String nome) {
        // Every key lives under the NS namespace.
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(NS, nome));
    }

    private static Nevoa aqui() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return null;
        // Outside the planets dimension the fog is never changed.
        if (!PlanetsDimension.isPlanets(mc.f_91073_.m_46472_())) return null;
        // Biome at the player's block position; a biome with no key, or one missing from
        // POR_BIOMA, gives null and leaves the fog as it is.
        return mc.f_91073_.m_204166_(mc.f_91074_.m_20183_()).m_203543_()
                .map(POR_BIOMA::get).orElse(null);
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        // Só altera a névoa comum, não a de água, lava ou neve fina.
        if (event.getType() != FogType.NONE) return;
        Nevoa n = aqui();
        if (n == null) return;
        // Only lowers the distances. Example: vampa caps a 192 far plane at 42, while a far plane
        // already at 30 stays 30.
        if (event.getNearPlaneDistance() > n.perto()) event.setNearPlaneDistance(n.perto());
        if (event.getFarPlaneDistance() > n.longe()) event.setFarPlaneDistance(n.longe());
        event.setCanceled(true);
    }
}
