// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo (profile, game mode and latency held).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    /**
     * Fixed here, so every player stays survival with zero latency, unlike Minecraft's
     * server-updated values.
     */
    private GameType gameMode = GameType.SURVIVAL;
    private int latency;
    public PlayerInfo(GameProfile profile, boolean secureChat) { this.profile = profile; }
    /** getProfile */
    public GameProfile m_105312_() { return profile; }
    /** getGameMode */
    public GameType m_105325_() { return gameMode; }
    /** getLatency */
    public int m_105330_() { return latency; }
    /** getSkin */
    public net.minecraft.client.resources.PlayerSkin m_293823_() { return net.minecraft.client.resources.DefaultPlayerSkin.m_294143_(profile.getId()); }
}
