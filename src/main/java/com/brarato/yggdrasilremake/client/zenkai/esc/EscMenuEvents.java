/*
 * Hides the normal game HUD while an orbit-enabled EscOrbitScreen is open with a level and player
 * present. It also replaces some pause screens with EscMenuScreen and registers a client command
 * that opens EscHelpScreen. The HUD is hidden in two ways: renderStart sets the f_92062_ option
 * for one frame after saving its old value, and renderEnd puts that value back. Separately, hud
 * cancels the pre-GUI render event.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

public final class EscMenuEvents {
	/**
	 * True while the current frame holds a forced f_92062_ that restoreHud must undo;
	 * previousHideGui keeps the value that was replaced.
	 */
	private static boolean hudFrameOverride;
	private static boolean previousHideGui;

	private EscMenuEvents() {
	}

	public static boolean hidesGameHud() {
		Minecraft mc = Minecraft.m_91087_();
		return mc.f_91073_ != null
				&& mc.f_91074_ != null
				&& mc.f_91080_ instanceof EscOrbitScreen screen
				&& screen.escOrbitEnabled();
	}

	/**
	 * Highest priority sets the option before lower-priority start-phase listeners run.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void renderStart(TickEvent.RenderTickEvent event) {
		if (event.phase != TickEvent.Phase.START) {
			return;
		}
		// Undo any override left over from a frame whose END phase did not run.
		restoreHud();
		if (!hidesGameHud()) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		previousHideGui = mc.f_91066_.f_92062_;
		hudFrameOverride = true;
		mc.f_91066_.f_92062_ = true;
	}

	/**
	 * Lowest priority restores the option only after the other end-phase listeners.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void renderEnd(TickEvent.RenderTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			restoreHud();
		}
	}

	private static void restoreHud() {
		if (!hudFrameOverride) {
			return;
		}
		Minecraft.m_91087_().f_91066_.f_92062_ = previousHideGui;
		hudFrameOverride = false;
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void hud(RenderGuiEvent.Pre event) {
		if (hidesGameHud()) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void opening(ScreenEvent.Opening event) {
		Minecraft mc = Minecraft.m_91087_();
		// A PauseScreen is replaced only when it passes m_294488_(), a player and level exist,
		// m_91091_() is false and the dragonminez mod is loaded.
		if (event.getNewScreen() instanceof PauseScreen pause && pause.m_294488_()) {
			if (mc.f_91074_ != null && mc.f_91073_ != null
					&& !mc.m_91091_()
					&& ModList.get().isLoaded("dragonminez")) {
				event.setNewScreen(new EscMenuScreen());
			}
		}
	}

	@SubscribeEvent
	public static void commands(RegisterClientCommandsEvent event) {
		event.getDispatcher().register(Commands.m_82127_("zenkaihelp").executes(context -> {
			Minecraft mc = Minecraft.m_91087_();
			LocalPlayer player = mc.f_91074_;
			// Opening is handed to m_6937_, and the task rechecks that the captured player is
			// still current, a level exists and the player fails m_21224_().
			mc.m_6937_(() -> {
				if (player != null && mc.f_91074_ == player && mc.f_91073_ != null && !player.m_21224_()) {
					mc.m_91152_(new EscHelpScreen(null));
				}
			});
			// Returns 1 even when the task ends up not opening the screen.
			return 1;
		}));
	}
}
