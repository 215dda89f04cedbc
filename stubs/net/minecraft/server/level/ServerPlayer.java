// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (the logged-in server player; no game logic).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public net.minecraft.server.network.ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    private final List<Component> systemMessages = new ArrayList<>();
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation info) {
        super(level, level == null ? BlockPos.f_121853_ : BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }
    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    /**
     * Messages are stored in systemMessages instead of being sent to a client as in the game.
     */
    @Override public void m_5661_(Component msg, boolean actionBar) { systemMessages.add(msg); }
    @Override public void m_213846_(Component msg) { systemMessages.add(msg); }
    /** messages sent to this player (stand-in record) */
    public List<Component> systemMessages() { return systemMessages; }
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }
    @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    /** refreshTabListName (Forge) */
    public void refreshTabListName() { }
    /**
     * Never set, so hasDisconnected always gives false here.
     */
    private boolean disconnected;
    /** hasDisconnected */
    public boolean m_9232_() { return disconnected; }
}
