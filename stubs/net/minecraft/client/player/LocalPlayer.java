// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (the logged-in client player; no game logic).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

/** In the game DragonMineZ mixes its GeckoLib player animatable into client players; the stand-in local player carries the same interfaces (their default members). Not on AbstractClientPlayer: the project's `(AbstractClientPlayer) instanceof GeoAnimatable x` patterns would no longer compile. */
public class LocalPlayer extends AbstractClientPlayer implements software.bernie.geckolib.core.animatable.GeoAnimatable, com.dragonminez.client.animation.IPlayerAnimatable {
    public final ClientPacketListener f_108617_;
    public Input f_108618_ = new Input();
    protected final Minecraft f_108619_;
    private final java.util.List<Component> shownMessages = new java.util.ArrayList<>();
    public LocalPlayer(Minecraft mc, ClientLevel level, ClientPacketListener connection, net.minecraft.stats.StatsCounter stats, net.minecraft.client.ClientRecipeBook book, boolean shift, boolean sprint) {
        super(level, connection == null ? null : connection.m_105144_());
        this.f_108619_ = mc; this.f_108617_ = connection;
    }
    @Override public void m_5661_(Component msg, boolean actionBar) { shownMessages.add(msg); }
    @Override public void m_213846_(Component msg) { shownMessages.add(msg); }
    /** messages shown to this player (stand-in record) */
    public java.util.List<Component> shownMessages() { return shownMessages; }
}
