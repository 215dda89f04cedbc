package com.brarato.yggdrasilremake.client.zenkai.aura;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientAuras;
import com.brarato.yggdrasilremake.common.zenkai.net.AuraSyncS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import java.util.List;
import org.junit.jupiter.api.Test;

/** visuals.md J19 + J13: an equipped cosmetic aura reaches the renderers' 2D/3D rule. */
class VisualJobsTest extends Hosted {

    private static void equip(String aura) {
        ZenkaiNet.sendTo(host.serverPlayer, new AuraSyncS2C(false, List.of(new AuraSyncS2C.Entry(host.player.m_20148_(), aura))));
    }

    @Test
    void flatCosmeticAuraForces2DUnlessTheMenuPreviewShows() {
        try {
            assertFalse(Aura3DRegras.forca2D(host.player), "no aura: DMZ decides");
            equip("flame");
            assertNotNull(ClientAuras.texturaDe(host.player));
            assertTrue(Aura3DRegras.forca2D(host.player), "flat aura draws in 2D");
            ClientAuras.previa3D(true);
            assertNull(ClientAuras.texturaDe(host.player), "the menu preview hides the equipped texture");
            assertFalse(Aura3DRegras.forca2D(host.player));
            ClientAuras.previa3D(false);

            equip("cyclone");
            assertEquals("cyclone", ClientAuras.aura3DDe(host.player));
            assertNull(ClientAuras.texturaDe(host.player), "a 3D aura has no flat texture");
            assertFalse(Aura3DRegras.forca3D(host.player), "its shader is not ready here, so no 3D");
            assertFalse(Aura3DRegras.forca2D(host.player));

            equip("");
            assertNull(ClientAuras.auraFor(host.player), "an empty id unequips");
            assertFalse(Aura3DRegras.forca2D(null) || Aura3DRegras.forca3D(null));
        } finally {
            ClientAuras.previa3D(false);
            equip("");
        }
    }
}
