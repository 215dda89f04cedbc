/*
 * Registers client renderers for four technique entity types from TecnicasEntidades. The
 * registration happens when Forge fires EntityRenderersEvent.RegisterRenderers.
 */
package com.brarato.yggdrasilremake.client.zenkai.tecnicas;

import com.dragonminez.client.init.entities.renderer.ki.KiProjectileRenderer;
import com.brarato.yggdrasilremake.common.zenkai.tecnicas.TecnicasEntidades;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraftforge.client.event.EntityRenderersEvent;

public final class TecnicasRenderers {

    private TecnicasRenderers() {}

    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The KiProjectileRenderer factory is shared by TRI_BEAM and HELLZONE_ORBE. KILL_DRIVER
        // gets its own KillDriverRenderer.
        event.registerEntityRenderer(TecnicasEntidades.TRI_BEAM.get(), KiProjectileRenderer::new);
        event.registerEntityRenderer(TecnicasEntidades.KILL_DRIVER.get(), KillDriverRenderer::new);
        // a granada em si nao desenha nada
        event.registerEntityRenderer(TecnicasEntidades.HELLZONE_GRENADE.get(), NoopRenderer::new);
        event.registerEntityRenderer(TecnicasEntidades.HELLZONE_ORBE.get(), KiProjectileRenderer::new);
    }
}
