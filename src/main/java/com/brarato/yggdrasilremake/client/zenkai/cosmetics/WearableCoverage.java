/*
 * Hair-hiding rules: a head wearable hides hair when its entry says so. A helmet hides it only as
 * the candlelight armor piece whose model data matches and that has a first armor layer.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.brarato.yggdrasilremake.common.zenkai.cosmetics.WardrobeCatalog;

public final class WearableCoverage {
    private WearableCoverage() {}

    public static boolean headCoversHair(WardrobeCatalog.Entry head) {
        return head != null && "head".equals(head.type()) && head.hideHair();
    }

    public static boolean helmetCoversHair(
            WardrobeCatalog.Entry helmet, int customModelData, boolean armorItem) {
        // Every condition must hold, so CustomModelData must equal both the literal and the
        // entry's cmd.
        return armorItem
                && helmet != null
                && "helmet".equals(helmet.type())
                && "halloween_candlelight_helmet".equals(helmet.id())
                && customModelData == 731270
                && customModelData == helmet.cmd()
                && !helmet.armorLayer1().isEmpty();
    }
}
