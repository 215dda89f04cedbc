/*
 * Removes a presentation twin's entries from renderer caches held by DragonMineZ, reached through
 * mixin accessors. release first rejects any entity that might be a real player or a live entity,
 * because these caches are keyed by UUID or entity id and shared with real entities. It then calls
 * the nested bridge. Bridge failures are swallowed so the caller can finish, and only the first
 * one is logged.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.mojang.logging.LogUtils;
import com.brarato.yggdrasilremake.mixin.client.zenkai.EscAuraTintCacheAccessor;
import com.brarato.yggdrasilremake.mixin.client.zenkai.EscBodyFadeCacheAccessor;
import com.brarato.yggdrasilremake.mixin.client.zenkai.EscDMZRendererCacheAccessor;
import com.brarato.yggdrasilremake.mixin.client.zenkai.EscHairColorCacheAccessor;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/** Releases transient caches retained by external renderers for presentation-only entities. */
public final class EscPresentationCache {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Static and never reset, so only one failure is logged for as long as the class is loaded.
     */
    private static boolean warned;

    private EscPresentationCache() {
    }

    /**
     * Drops the DragonMineZ renderer caches of a presentation-only twin. Only entities whose UUID
     * and id belong to no player or entity in the world are accepted.
     */
    public static void release(AbstractClientPlayer presentation) {
        // Without DragonMineZ the cache accessors are not used, so the call is a no-op, as it is
        // for null.
        if (presentation == null || !ModList.get().isLoaded("dragonminez")) {
            return;
        }
        LocalPlayer actual = Minecraft.m_91087_().f_91074_;
        // Rejects the local player itself, a UUID or id shared with it, an id found in the level,
        // or a UUID matching any player in the level. A Sosia passes because of its random UUID
        // and an id chosen to be unused.
        if (presentation == actual
                || actual != null && (presentation.m_20148_().equals(actual.m_20148_())
                || presentation.m_19879_() == actual.m_19879_())
                || presentation.m_9236_().m_6815_(presentation.m_19879_()) != null
                || presentation.m_9236_().m_6907_().stream()
                .anyMatch(player -> presentation.m_20148_().equals(player.m_20148_()))) {
            throw new IllegalArgumentException("Só é permitido liberar o cache de um sósia com UUID/id exclusivos fora do mundo");
        }
        try {
            DmzBridge.release(presentation);
        } catch (RuntimeException | LinkageError | AssertionError failure) {
            if (!warned) {
                LOGGER.warn("Não foi possível liberar o cache exclusivo do retrato do ESC", failure);
                warned = true;
            }
        }
    }

    /** Keeps all DragonMineZ references behind the caller's optional-dependency check. */
    private static final class DmzBridge {
        static void release(AbstractClientPlayer player) {
            UUID uuid = player.m_20148_();
            int id = player.m_19879_();
            // Renderer caches are keyed by UUID and the colour, fade and aura caches by entity id,
            // which is why release checks both identifiers.
            EscDMZRendererCacheAccessor.zenkai$thirdPersonRenderers().remove(uuid);
            EscDMZRendererCacheAccessor.zenkai$firstPersonRenderers().remove(uuid);
            EscHairColorCacheAccessor.zenkai$publishedColors().remove(id);
            EscHairColorCacheAccessor.zenkai$publishedTimes().remove(id);
            EscBodyFadeCacheAccessor.zenkai$layers().remove(id);
            EscBodyFadeCacheAccessor.zenkai$lastUpdate().remove(id);
            EscBodyFadeCacheAccessor.zenkai$lastSeen().remove(id);
            EscAuraTintCacheAccessor.zenkai$progress().remove(id);
            EscAuraTintCacheAccessor.zenkai$lastUpdate().remove(id);
            EscAuraTintCacheAccessor.zenkai$lastSeen().remove(id);
        }
    }
}
