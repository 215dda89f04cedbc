/*
 * Links the claim GUI to the network. init() sends incoming server payloads to handle(), which
 * updates ClaimClientData and ClaimMapData, opens or updates ClaimMapScreen, or shows action
 * results. send() encodes client payloads with ClaimNet and sends them on its channel.
 */
package com.brarato.yggdrasilremake.client.claim;

import com.brarato.yggdrasilremake.common.claim.ClaimNet;
import com.brarato.yggdrasilremake.common.claim.ClaimPayloads;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkDirection;

public final class ClaimClient {
    private ClaimClient() {
    }

    public static void init() {
        // No server claim payload is handled until this is called.
        ClaimNet.clientHandler = ClaimClient::handle;
    }

    static void send(ClaimPayloads.C2S payload) {
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        // With no active connection, the payload is dropped without error.
        if (conn != null) {
            conn.m_295327_(NetworkDirection.PLAY_TO_SERVER.buildPacket(ClaimNet.encodeC2S(payload), ClaimNet.ID).getThis());
        }
    }

    private static void handle(ClaimPayloads.S2C payload) {
        Minecraft mc = Minecraft.m_91087_();
        // Both caches get the same totals and claim list.
        if (payload instanceof ClaimPayloads.OpenClaimScreen openPl) {
            ClaimClientData.update(openPl.defaultBlocks(), openPl.bonusBlocks(), openPl.usedBlocks(), openPl.claims());
            ClaimMapData.updateBlocks(openPl.defaultBlocks(), openPl.bonusBlocks(), openPl.usedBlocks(), openPl.claims());
            // The screen is opened only if it isn't already showing, so a repeated open refreshes
            // the data and keeps the current screen.
            if (!(mc.f_91080_ instanceof ClaimMapScreen)) {
                mc.m_91152_(new ClaimMapScreen());
            }
        } else if (payload instanceof ClaimPayloads.SyncChunkMap syncPl) {
            // Wipe stale cached terrain before applying the new chunk map.
            ClaimTerrainCache.clear();
            ClaimMapData.updateChunkMap(syncPl.playerChunkX(), syncPl.playerChunkZ(), syncPl.chunks());
        } else if (payload instanceof ClaimPayloads.SyncClaimDetail detailPl) {
            // Replaces the selected-claim detail outright.
            ClaimMapData.claimDetail = detailPl.detail();
        } else if (payload instanceof ClaimPayloads.ClaimActionResult resultPl) {
            if (mc.f_91080_ instanceof ClaimMapScreen screen) {
                screen.onActionResult(resultPl.success(), resultPl.message());
            }
            // The result also goes to chat, with a green (§a) or red (§c) formatting code
            // depending on success.
            mc.f_91065_.m_93076_().m_93785_(Component.m_237113_((resultPl.success() ? "\u00a7a" : "\u00a7c") + resultPl.message()));
        }
    }
}
