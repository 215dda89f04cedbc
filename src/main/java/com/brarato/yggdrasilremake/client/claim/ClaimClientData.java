/*
 * Static cache of the claim-block totals and claim list, replaced in full by update() whenever the
 * server opens the claim screen.
 */
package com.brarato.yggdrasilremake.client.claim;

import com.brarato.yggdrasilremake.common.claim.ClaimPayloads;

import java.util.List;

/**
 * Client-side claim data cache, updated when the server sends OpenClaimScreen.
 */
final class ClaimClientData {

    private ClaimClientData() {}

    /**
     * These values apply until the first update().
     */
    static int defaultBlocks = 100;
    static int bonusBlocks = 0;
    static int usedBlocks = 0;

    static int availableBlocks() {
        // The result isn't clamped, so 100 + 0 − 120 gives −20.
        return defaultBlocks + bonusBlocks - usedBlocks;
    }

    static List<ClaimPayloads.ClaimEntry> claims = List.of();

    static void update(int defaultBlocks, int bonusBlocks, int usedBlocks,
                       List<ClaimPayloads.ClaimEntry> claims) {
        ClaimClientData.defaultBlocks = defaultBlocks;
        ClaimClientData.bonusBlocks = bonusBlocks;
        ClaimClientData.usedBlocks = usedBlocks;
        ClaimClientData.claims = claims;
    }
}
