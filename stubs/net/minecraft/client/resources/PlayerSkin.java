// Stand-in for Minecraft's net.minecraft.client.resources.PlayerSkin (record of the skin textures).
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation f_290339_, String f_291187_, ResourceLocation f_290608_, ResourceLocation f_291104_, Model f_290793_, boolean f_291286_) {
    public static enum Model {
        SLIM("slim"), WIDE("default");

        private final String id;

        Model(String id) {
            this.id = id;
        }

        /** id */
        public String m_295601_() { return id; }
    }
}
