// Stand-in for Minecraft's net.minecraft.world.InteractionResult (plain; no game logic).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;
    /** sidedSuccess */
    public static InteractionResult m_19078_(boolean client) { return client ? SUCCESS : CONSUME; }
}
