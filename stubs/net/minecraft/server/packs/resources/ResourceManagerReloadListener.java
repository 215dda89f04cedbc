// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManagerReloadListener (real: reload calls onResourceManagerReload).
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.util.profiling.ProfilerFiller;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
	@Override
	default CompletableFuture<Void> m_5540_(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller prepProfiler,
			ProfilerFiller applyProfiler, Executor backgroundExecutor, Executor gameExecutor) {
		// Waits with null and skips the apply profiler; the game waits with Unit.INSTANCE and
		// profiles the call.
		return barrier.m_6769_(null).thenRunAsync(() -> m_6213_(manager), gameExecutor);
	}

	/** onResourceManagerReload */
	void m_6213_(ResourceManager manager);
}
