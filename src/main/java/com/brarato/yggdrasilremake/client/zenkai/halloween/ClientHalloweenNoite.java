/*
 * Keeps the client's clock pinned to midnight while the flag set through set is on. At the end of
 * each client tick, aplicar runs, but only when a level is loaded and its dimension matches the
 * one it checks. It snaps the time to 18000 of the latest day that is a multiple of eight. Logging
 * in or out clears the flag, so it never carries into a new session.
 */
package com.brarato.yggdrasilremake.client.zenkai.halloween;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** O cliente trava a hora na faixa de noite. */
public final class ClientHalloweenNoite {
	private ClientHalloweenNoite() {}

	/**
	 * Volatile because set may be called off the tick thread while onTick reads the flag.
	 */
	private static volatile boolean ativo;

	public static void set(boolean v) {
		ativo = v;
	}

	@SubscribeEvent
	public static void onTick(TickEvent.ClientTickEvent event) {
		if (event.phase == TickEvent.Phase.END) aplicar();
	}
	
	public static void aplicar() {
		if (!ativo) return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || mc.f_91073_.m_46472_() != Level.f_46428_) return;
		long t = mc.f_91073_.m_46468_();
		// Arredonda o dia para o múltiplo de oito anterior e fixa a meia-noite desse dia.
		long dia = Math.floorDiv(t, 24000L);
		// floorMod keeps negative days correct. Day 10 gives 8 and target 8*24000+18000 = 210000;
		// day -3 gives -8.
		dia -= Math.floorMod(dia, 8L);
		long alvo = dia * 24000L + 18000L;
		// Writes only when the time differs, so an already pinned clock is left alone.
		if (t != alvo) mc.f_91073_.m_104746_(alvo);
	}

	@SubscribeEvent
	public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
		ativo = false;
	}

	@SubscribeEvent
	public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		ativo = false;
	}
}
