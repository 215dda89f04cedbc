/*
 * Copies a real player's Curios inventory onto an off-world presentation player and remembers the
 * last copied snapshot, so unchanged inventories are not rebuilt. The mirror holds the current
 * target, and close empties that target's Curios and forgets the cache. Curios types are
 * referenced only inside the nested bridge, and the bridge is reached only after ModList reports
 * Curios loaded.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.nbt.Tag;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

public final class EscAccessoryMirror implements AutoCloseable {
    private static final Logger LOGGER = LogUtils.getLogger();
    private Tag lastCurios;
    private UUID targetUuid;
    private AbstractClientPlayer target;
    private boolean warned;

    public boolean sync(AbstractClientPlayer actual, AbstractClientPlayer presentation) {
        if (actual == null || presentation == null || !ModList.get().isLoaded("curios")) return false;
        // The presentation must be a separate copy: it cannot be the same object as actual, cannot
        // be the local player, and cannot be the entity found in its level under its own id.
        // Otherwise an IllegalArgumentException is thrown before any Curios access.
        if (actual == presentation || presentation == Minecraft.m_91087_().f_91074_
                || presentation.m_9236_().m_6815_(presentation.m_19879_()) == presentation) throw new IllegalArgumentException("O espelho de acessórios exige um sósia fora do mundo");
        try {
            return CuriosBridge.sync(this, actual, presentation);
        } catch (RuntimeException | LinkageError failure) {
            if (!warned) {
                LOGGER.warn("Não foi possível espelhar os acessórios no retrato do ESC; aparência básica preservada", failure);
                warned = true;
            }
            return false;
        }
    }

    @Override
    public void close() {
        // Clearing is attempted only for a known target with Curios loaded, and any error is
        // swallowed. The cached fields are reset either way.
        if (target != null && ModList.get().isLoaded("curios")) {
            try {
                CuriosBridge.clear(target);
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
        lastCurios = null;
        targetUuid = null;
        target = null;
    }

    private static final class CuriosBridge {
        static boolean sync(EscAccessoryMirror mirror, AbstractClientPlayer actual,
                            AbstractClientPlayer presentation) {
            ICuriosItemHandler source = CuriosApi.getCuriosInventory(actual).orElse(null);
            ICuriosItemHandler destination = CuriosApi.getCuriosInventory(presentation).orElse(null);
            // It returns false if either player has no Curios inventory.
            if (source == null || destination == null) return false;
            Tag snapshot = source.writeTag();
            // The copy is skipped only when the same target object with the same UUID already
            // received an equal snapshot.
            if (presentation == mirror.target && presentation.m_20148_().equals(mirror.targetUuid)
                    && snapshot.equals(mirror.lastCurios))
                return false;
            LinkedHashMap<String, ICurioStacksHandler> cloned = new LinkedHashMap<>();
            source.getCurios().forEach((identifier, stacks) -> {
                // Each slot handler is rebuilt around the destination inventory from the source
                // handler's serialized NBT, so the presentation does not share handler objects
                // with the real player. The LinkedHashMap keeps the source's slot order.
                CurioStacksHandler copy = new CurioStacksHandler(destination, identifier);
                copy.deserializeNBT(stacks.serializeNBT().m_6426_());
                cloned.put(identifier, copy);
            });
            destination.setCurios(cloned);
            mirror.lastCurios = snapshot.m_6426_();
            mirror.targetUuid = presentation.m_20148_();
            mirror.target = presentation;
            return true;
        }

        static void clear(AbstractClientPlayer presentation) {
            CuriosApi.getCuriosInventory(presentation).ifPresent(inventory ->
                    inventory.setCurios(new LinkedHashMap<>()));
        }
    }
}
