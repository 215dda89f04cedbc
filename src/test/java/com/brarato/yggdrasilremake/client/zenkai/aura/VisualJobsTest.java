/*
 * Feeds cosmetic aura state through AuraSyncS2C and checks the client rules in Aura3DRegras that
 * decide whether to force a 2D or a 3D aura. It also checks a fog listener for a planet biome.
 * Equipping replaces the local player's entry in ClientAuras, and previa3D toggles a menu preview
 * that hides the equipped texture. The fog test swaps in a ClientLevel whose biome lookup always
 * answers the vampa key, posts a RenderFog event, and reads back the distances the listener set.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientAuras;
import com.brarato.yggdrasilremake.common.zenkai.net.AuraSyncS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsDimension;
import com.mojang.blaze3d.shaders.FogShape;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** An equipped cosmetic aura reaches the renderers' 2D/3D rule. */
class VisualJobsTest extends Hosted {

    private static void equip(String aura) {
        // Sends a single entry for the local player, so each call replaces what that player had
        // equipped; an empty id removes it.
        ZenkaiNet.sendTo(host.serverPlayer, new AuraSyncS2C(false, List.of(new AuraSyncS2C.Entry(host.player.m_20148_(), aura))));
    }

    @Test
    void flatCosmeticAuraForces2DUnlessTheMenuPreviewShows() {
        try {
            assertFalse(Aura3DRegras.forca2D(host.player), "no aura: DMZ decides");
            equip("flame");
            assertNotNull(ClientAuras.texturaDe(host.player));
            assertTrue(Aura3DRegras.forca2D(host.player), "flat aura draws in 2D");
            // The preview must be switched off again before the next case; the finally block also
            // ensures this.
            ClientAuras.previa3D(true);
            assertNull(ClientAuras.texturaDe(host.player), "the menu preview hides the equipped texture");
            assertFalse(Aura3DRegras.forca2D(host.player));
            ClientAuras.previa3D(false);

            equip("cyclone");
            assertEquals("cyclone", ClientAuras.aura3DDe(host.player));
            assertNull(ClientAuras.texturaDe(host.player), "a 3D aura has no flat texture");
            // cyclone is recorded as a 3D aura, but without its shader neither rule forces
            // anything.
            assertFalse(Aura3DRegras.forca3D(host.player), "its shader is not ready here, so no 3D");
            assertFalse(Aura3DRegras.forca2D(host.player));

            equip("");
            assertNull(ClientAuras.auraFor(host.player), "an empty id unequips");
            // Both rules answer false for a null player instead of throwing.
            assertFalse(Aura3DRegras.forca2D(null) || Aura3DRegras.forca3D(null));
        } finally {
            ClientAuras.previa3D(false);
            equip("");
        }
    }

    /** In vampa the fog Forge draws closes to 6-42 blocks. */
    @Test
    void planetBiomeShortensTheFog() {
        var world = host.mc.f_91073_;
        try {
            ResourceKey<Biome> vampa = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("zenkaismp", "planet_vampa"));
            // Every biome lookup on this level returns a holder built from the vampa key, so the
            // listener sees the planet biome at any position.
            host.mc.f_91073_ = new ClientLevel(host.mc.m_91403_(), PlanetsDimension.LEVEL_KEY) {
                @Override
                public Holder<Biome> m_204166_(BlockPos pos) { return new Holder.Reference<>(vampa, null); }
            };
            ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FogType.NONE, null, 0f, 180f, 192f, FogShape.CYLINDER);
            MinecraftForge.EVENT_BUS.post(fog);
            assertTrue(fog.isCanceled(), "Forge applies the distances only when the event is cancelled");
            assertEquals(6f, fog.getNearPlaneDistance());
            assertEquals(42f, fog.getFarPlaneDistance());
        } finally {
            // The real client level is restored even if an assertion fails, because later tests
            // use it.
            host.mc.f_91073_ = world;
        }
    }
}
