/*
 * Bumps a static generation counter on every client resource reload, and callers read it through
 * generation(). When the dragonminez mod is loaded, the same reload listener also calls
 * EscTabletPose.invalidate() and shader registration adds the tablet shaders. Both
 * dragonminez-only calls go through the nested DmzResources class and run only after a ModList
 * check.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/** Avança a geração de recursos de apresentação a cada recarga e invalida os recursos do DragonMineZ. */
@Mod.EventBusSubscriber(modid = "zenkaiextra", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class EscPresentationResources {
	/**
	 * Starts at 0 and rises by one per reload, so a value that differs from an earlier read means
	 * at least one reload ran in between.
	 */
	private static int generation;

	private EscPresentationResources() {}

	public static int generation() {
		return generation;
	}

	@SubscribeEvent
	public static void register(RegisterClientReloadListenersEvent event) {
		event.registerReloadListener((ResourceManagerReloadListener) manager -> {
			generation++;
			// The loaded-mod check runs before DmzResources is touched, so without dragonminez
			// that class is never used from here.
			if (ModList.get().isLoaded("dragonminez")) DmzResources.invalidate();
		});
	}

	private static final class DmzResources {
		private static void invalidate() {
			EscTabletPose.invalidate();
		}

		private static void shaders(RegisterShadersEvent event) throws IOException {
			EscTabletRenderTypes.registerShaders(event);
		}
	}

	@SubscribeEvent
	public static void shaders(RegisterShadersEvent event) throws IOException {
		// Uses the same dragonminez guard as the reload listener; without the mod, no tablet
		// shaders are registered.
		if (ModList.get().isLoaded("dragonminez")) DmzResources.shaders(event);
	}
}
