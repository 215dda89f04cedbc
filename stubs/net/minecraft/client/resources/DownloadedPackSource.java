// Stand-in for Minecraft's net.minecraft.client.resources.DownloadedPackSource (plain; no downloads).
package net.minecraft.client.resources;

import java.util.concurrent.CompletableFuture;

public class DownloadedPackSource {
    /** clearServerPack */
    public CompletableFuture<Void> m_118586_() { return CompletableFuture.completedFuture(null); }
}
