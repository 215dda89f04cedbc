// Stand-in for Minecraft's net.minecraft.client.player.KeyboardInput (plain; no game logic).
package net.minecraft.client.player;

public class KeyboardInput extends Input {
    private final net.minecraft.client.Options options;
    public KeyboardInput(net.minecraft.client.Options o) { this.options = o; }
}
