// Stand-in for Minecraft's net.minecraft.client.resources.SkinManager (answers the default skin at once).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import java.util.concurrent.CompletableFuture;

public class SkinManager {
    /** getOrLoad */
    public CompletableFuture<PlayerSkin> m_293351_(GameProfile profile) {
        return CompletableFuture.completedFuture(m_294152_(profile));
    }

    /** getInsecureSkin */
    public PlayerSkin m_294152_(GameProfile profile) {
        return DefaultPlayerSkin.m_294143_(profile == null || profile.getId() == null ? new java.util.UUID(0L, 0L) : profile.getId());
    }
}
