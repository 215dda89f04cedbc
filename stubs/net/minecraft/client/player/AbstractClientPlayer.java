// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer (plain; no game logic).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;
    private PlayerInfo playerInfo;
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Always starts at the origin with yaw zero; Minecraft uses the level's shared spawn
        // position and angle.
        super(level, level == null ? BlockPos.f_121853_ : BlockPos.f_121853_, 0.0F, profile);
        this.f_108545_ = level;
    }
    /** getPlayerInfo */
    protected PlayerInfo m_108558_() {
        if (playerInfo == null && net.minecraft.client.Minecraft.m_91087_() != null && net.minecraft.client.Minecraft.m_91087_().m_91403_() != null)
            playerInfo = net.minecraft.client.Minecraft.m_91087_().m_91403_().m_104949_(m_20148_());
        return playerInfo;
    }
    /** isSpectator */
    @Override public boolean m_5833_() { PlayerInfo i = m_108558_(); return i != null && i.m_105325_() == net.minecraft.world.level.GameType.SPECTATOR; }
    /** isCreative */
    @Override public boolean m_7500_() { PlayerInfo i = m_108558_(); return i != null && i.m_105325_() == net.minecraft.world.level.GameType.CREATIVE; }
    /** getSkin */
    public net.minecraft.client.resources.PlayerSkin m_294544_() { PlayerInfo i = m_108558_(); return i != null ? i.m_293823_() : net.minecraft.client.resources.DefaultPlayerSkin.m_294143_(m_20148_()); }
}
