/*
 * Adds a client resource pack read from the zenkaipack folder inside the zenkaiextra mod file when
 * Forge gathers pack finders. The supplier opens that folder as path-based pack resources. The
 * repository source reads the pack info against the current client resource pack version. It then
 * offers the pack as required and pinned to the top position.
 */
package com.brarato.yggdrasilremake.client.zenkai;

import java.nio.file.Path;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.locating.IModFile;
import net.minecraftforge.resource.PathPackResources;

/**
 * Registra o pack de recursos de NPCs embutido no jar do mod, sempre ativo e
 * fixo no topo.
 */
public final class ZenkaiBuiltinPack {

    private ZenkaiBuiltinPack() {}

    /** Raiz do pack dentro do jar. */
    private static final String ROOT = "zenkaipack";

    private static final String ID = "zenkaiextra:npcs";

    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Server data pack gathering is skipped; only client resource loading gets this pack.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        IModFile modFile = ModList.get().getModFileById("zenkaiextra").getFile();
        Path root = modFile.findResource(ROOT);
        // Both supplier methods open the same root, so the pack contents don't depend on the id or
        // info passed in.
        Pack.ResourcesSupplier resources = new Pack.ResourcesSupplier() {
            public PackResources m_293078_(String id) {
                return new PathPackResources(id, true, root);
            }

            public PackResources m_247679_(String id, Pack.Info info) {
                return new PathPackResources(id, true, root);
            }
        };
        event.addRepositorySource(packs -> {
            Pack.Info info = Pack.m_246334_(ID, resources,
                    SharedConstants.m_183709_().m_264084_(PackType.CLIENT_RESOURCES));
            // When the pack info can't be read, nothing is offered and no error is raised here.
            if (info == null) return;
            // Fixo no topo e obrigatório.
            packs.accept(Pack.m_245512_(ID, Component.m_237113_("ZenkaiExtra NPCs"), true, resources,
                    info, Pack.Position.TOP, true, PackSource.f_10528_));
        });
    }
}
