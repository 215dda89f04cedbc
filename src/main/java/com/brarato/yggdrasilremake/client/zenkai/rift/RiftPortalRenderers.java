/*
 * Hooks the rift portal entity type to RiftPortalRenderer, which is built through its constructor
 * reference once per renderer-registration event.
 */
package com.brarato.yggdrasilremake.client.zenkai.rift;

import com.brarato.yggdrasilremake.common.zenkai.rift.RiftEntities;

import net.minecraftforge.client.event.EntityRenderersEvent;

/** Registers the rift portal's entity renderer. */
public final class RiftPortalRenderers {
    private RiftPortalRenderers() {}

    public static void onRegisterRenderers(
            EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(RiftEntities.PORTAL.get(), RiftPortalRenderer::new);
    }
}
