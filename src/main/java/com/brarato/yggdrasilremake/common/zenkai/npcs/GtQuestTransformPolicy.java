/*
 * Permits a transformation only when it is unconsumed, enabled, and the entity still equals a
 * non-null original.
 */
package com.brarato.yggdrasilremake.common.zenkai.npcs;

public final class GtQuestTransformPolicy {
    private GtQuestTransformPolicy() {}

    public static boolean allows(boolean consumed, boolean enabled, String originalEntity, String currentEntity) {
        return !consumed && enabled && originalEntity != null && originalEntity.equals(currentEntity);
    }
}
