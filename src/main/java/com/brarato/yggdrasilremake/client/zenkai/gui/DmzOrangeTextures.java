/*
 * Maps selected DragonMineZ GUI texture locations to replacement images in the zenkaiextra
 * namespace; any other location is returned unchanged.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Replaces selected DragonMineZ menu textures with separate resources. The original DMZ files
 * remain untouched.
 */
public final class DmzOrangeTextures {

    /**
     * Keys are paths inside the dragonminez namespace; each value sits under textures/gui/dmz/
     * with the same relative path, e.g. textures/gui/menu/menubig.png becomes
     * zenkaiextra:textures/gui/dmz/menu/menubig.png.
     */
    private static final Map<String, ResourceLocation> REPLACEMENTS = Map.of(
            "textures/gui/menu/menubig.png", replacement("menu/menubig.png"),
            "textures/gui/menu/menusmall.png", replacement("menu/menusmall.png"),
            "textures/gui/menu/menunpc.png", replacement("menu/menunpc.png"),
            "textures/gui/menu/questmenu.png", replacement("menu/questmenu.png"),
            "textures/gui/menu/textmenu.png", replacement("menu/textmenu.png"),
            "textures/gui/buttons/characterbuttons.png", replacement("buttons/characterbuttons.png"),
            "textures/gui/buttons/menubuttons.png", replacement("buttons/menubuttons.png")
    );

    private DmzOrangeTextures() {}

    public static ResourceLocation resolve(ResourceLocation texture) {
        // A null input comes back as null, and a location from another namespace is returned as
        // is, even if its path matches a key.
        if (texture == null || !"dragonminez".equals(texture.m_135827_())) return texture;
        return REPLACEMENTS.getOrDefault(texture.m_135815_(), texture);
    }

    private static ResourceLocation replacement(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/dmz/" + path);
    }
}
