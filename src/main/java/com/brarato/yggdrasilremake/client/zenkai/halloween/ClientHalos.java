package com.brarato.yggdrasilremake.client.zenkai.halloween;

import com.brarato.yggdrasilremake.common.zenkai.net.HaloSyncS2C;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Visão de cliente dos halos equipados — preenchida pelos {@code HaloSyncS2C}. Também guarda o
 * override de PREVIEW: mostramos no próprio jogador o halo que ele está testando, mesmo que ainda
 * não tenha sido enviado ao servidor.
 */
public final class ClientHalos {
	private ClientHalos() {}

	private static final Map<UUID, String> EQUIPPED = new ConcurrentHashMap<>();
	private static UUID previewPlayer;
	private static String previewHalo;

	public static void accept(HaloSyncS2C msg) {
		// A full sync replaces the whole map; otherwise only the listed players change.
		if (msg.full) EQUIPPED.clear();
		for (HaloSyncS2C.Entry e : msg.entries) {
			// A null or empty id unequips that player.
			if (e.haloId() == null || e.haloId().isEmpty()) EQUIPPED.remove(e.player());
			else EQUIPPED.put(e.player(), e.haloId());
		}
	}

	/** Halo que deve aparecer sobre {@code player} (respeitando o preview); null = não mostrar. */
	public static String haloFor(Player player) {
		if (player == null) return null;
		UUID id = player.m_20148_();
		// An active preview wins over the synced halo. An empty preview id hides the halo, while a
		// null one means no preview.
		if (previewHalo != null && id.equals(previewPlayer)) {
			return previewHalo.isEmpty() ? null : previewHalo;
		}
		return EQUIPPED.get(id);
	}

	public static void beginPreview(UUID player, String haloId) {
		previewPlayer = player;
		previewHalo = haloId;
	}

	public static void endPreview() {
		previewPlayer = null;
		previewHalo = null;
	}

	@SubscribeEvent
	public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
		EQUIPPED.clear();
	}

	@SubscribeEvent
	public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		// Logging in or out drops every synced halo so none carry over to the next connection.
		EQUIPPED.clear();
		HaloMeasure.clear();
	}
}
