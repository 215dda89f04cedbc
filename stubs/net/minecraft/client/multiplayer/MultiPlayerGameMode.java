// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode (local game mode held).
package net.minecraft.client.multiplayer;


public class MultiPlayerGameMode {
    private final net.minecraft.client.Minecraft minecraft;
    private final ClientPacketListener connection;
    public MultiPlayerGameMode(net.minecraft.client.Minecraft mc, ClientPacketListener c) { this.minecraft = mc; this.connection = c; }
    /** handleInventoryButtonClick */
    public void m_105208_(int containerId, int buttonId) { }
    /** attack */
    public void m_105223_(net.minecraft.world.entity.player.Player p, net.minecraft.world.entity.Entity target) { p.m_5706_(target); p.m_36334_(); }
}
