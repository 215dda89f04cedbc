// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode (local game mode held; menu button clicks reach the server player's open menu).
package net.minecraft.client.multiplayer;


public class MultiPlayerGameMode {
    private final net.minecraft.client.Minecraft minecraft;
    private final ClientPacketListener connection;
    public MultiPlayerGameMode(net.minecraft.client.Minecraft mc, ClientPacketListener c) { this.minecraft = mc; this.connection = c; }
    /** handleInventoryButtonClick: as the integrated server takes the button packet, the server player's open menu of that id is clicked. */
    public void m_105208_(int containerId, int buttonId) {
        net.minecraft.server.level.ServerPlayer sp = net.minecraftforge.network.Loopback.serverPlayer;
        if (sp == null || sp.f_36096_.f_38840_ != containerId || !sp.f_36096_.m_6875_(sp)) return;
        if (sp.f_36096_.m_6366_(sp, buttonId)) sp.f_36096_.m_38946_();
    }
    /** attack */
    public void m_105223_(net.minecraft.world.entity.player.Player p, net.minecraft.world.entity.Entity target) { p.m_5706_(target); p.m_36334_(); }
}
