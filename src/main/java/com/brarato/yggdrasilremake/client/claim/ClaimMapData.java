package com.brarato.yggdrasilremake.client.claim;

import com.brarato.yggdrasilremake.common.claim.ClaimPayloads;

import java.util.HashMap;
import java.util.List;

/**
 * Client-side caches for the claim GUI. Two tiers:
 * <ul>
 *   <li>Chunk map snapshot of the visible area, driving the terrain/grid rendering.</li>
 *   <li>{@link ClaimPayloads.ClaimDetailData} for the selected claim only.</li>
 * </ul>
 */
final class ClaimMapData {

    private ClaimMapData() {
    }

    static int defaultBlocks = 100;
    static int bonusBlocks = 0;
    static int usedBlocks = 0;

    static List<ClaimPayloads.ClaimEntry> claims = List.of();

    static int playerChunkX = 0;
    static int playerChunkZ = 0;

    // -- Visible-area chunk map (render tier) --
    static final HashMap<Long, ClaimPayloads.ChunkMapEntry> chunkMap = new HashMap<>(2048);
    /** Snapshot of the current chunk map, for iteration. */
    static List<ClaimPayloads.ChunkMapEntry> mapEntries = List.of();
    /** Incremented on every updateChunkMap(). */
    static long mapDataVersion = 0;

    // -- Selected-claim detail (detail tier) --
    static ClaimPayloads.ClaimDetailData claimDetail = null;

    static int availableBlocks() {
        return Math.max(0, defaultBlocks + bonusBlocks - usedBlocks);
    }

    static void updateBlocks(int defaultBlocks, int bonusBlocks, int usedBlocks,
                             List<ClaimPayloads.ClaimEntry> claims) {
        ClaimMapData.defaultBlocks = defaultBlocks;
        ClaimMapData.bonusBlocks = bonusBlocks;
        ClaimMapData.usedBlocks = usedBlocks;
        ClaimMapData.claims = claims;
    }

    static void updateChunkMap(int pCX, int pCZ, List<ClaimPayloads.ChunkMapEntry> chunks) {
        playerChunkX = pCX;
        playerChunkZ = pCZ;
        // chunkMap is rebuilt from scratch, so chunks missing from the new list drop out. For
        // duplicate coordinates the later entry wins in chunkMap, while mapEntries keeps both.
        mapEntries = chunks;
        chunkMap.clear();
        for (ClaimPayloads.ChunkMapEntry e : chunks) {
            chunkMap.put(chunkKey(e.chunkX(), e.chunkZ()), e);
        }
        // Readers compare this against a saved value to notice a new map.
        mapDataVersion++;
    }

    static long chunkKey(int x, int z) {
        // x goes in the high 32 bits, and z is masked so a negative z can't sign-extend over x.
        // For example, (1,-1) becomes 0x00000001FFFFFFFF.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    static ClaimPayloads.ChunkMapEntry getChunk(int cx, int cz) {
        // Returns null for chunks not in the latest map.
        return chunkMap.get(chunkKey(cx, cz));
    }
}
