// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (real: the logged-in players by UUID).
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	/** getPlayer(UUID) */
	public ServerPlayer m_11259_(UUID id) {
		for (ServerPlayer p : this.players) {
			if (id.equals(p.m_20148_())) {
				return p;
			}
		}
		return null;
	}

	/** Adds a logged-in player (the host's part). */
	public void add(ServerPlayer player) {
		this.players.add(player);
	}

	/** Removes a player (the host's part). */
	public void remove(ServerPlayer player) {
		this.players.remove(player);
	}
}
