// Stand-in for Minecraft's net.minecraft.server.packs.resources.CloseableResourceManager (plain).
package net.minecraft.server.packs.resources;

public interface CloseableResourceManager extends ResourceManager, AutoCloseable {
	@Override
	void close();
}
