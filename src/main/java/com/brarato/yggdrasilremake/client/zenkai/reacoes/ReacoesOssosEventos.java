/*
 * Listens to GeckoLib entity render events and calls ReacoesAplicador.desfazer for the rendered
 * entity both before and after it is drawn.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import software.bernie.geckolib.event.GeoRenderEvent;

public final class ReacoesOssosEventos {

    private ReacoesOssosEventos() {}


    /**
     * Highest priority and receiveCanceled make this run before other listeners, even on canceled
     * events.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void antes(GeoRenderEvent.Entity.Pre e) {
        Entity ent = e.getEntity();
        if (ent != null) {
            ReacoesAplicador.desfazer(ent.m_19879_());
        }
    }

    /**
     * Lowest priority runs this after other Post listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void depois(GeoRenderEvent.Entity.Post e) {
        Entity ent = e.getEntity();
        if (ent != null) {
            ReacoesAplicador.desfazer(ent.m_19879_());
        }
    }
}
