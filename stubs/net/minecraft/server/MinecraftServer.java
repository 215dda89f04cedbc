// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (plain: a player list and a resource manager).
package net.minecraft.server;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
	private final PlayerList playerList = new PlayerList(this);
	private ResourceManager resourceManager = ResourceManager.Empty.INSTANCE;

	/** getPlayerList */
	public PlayerList m_6846_() {
		return this.playerList;
	}

	/** getResourceManager */
	public ResourceManager m_177941_() {
		return this.resourceManager;
	}
}
