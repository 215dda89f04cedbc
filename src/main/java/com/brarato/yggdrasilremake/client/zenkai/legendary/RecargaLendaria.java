/*
 * Registers a reload listener that runs OlhosLendarios.limpar on every resource reload, so eye
 * textures are rebuilt from the reloaded images.
 */
package com.brarato.yggdrasilremake.client.zenkai.legendary;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;

public final class RecargaLendaria {

    private RecargaLendaria() {}

    public static void registrar(RegisterClientReloadListenersEvent evento) {
        evento.registerReloadListener((ResourceManagerReloadListener) gerenciador ->
                OlhosLendarios.limpar());
    }
}
