// Stand-in for Minecraft's net.minecraft.server.packs.repository.RepositorySource (plain functional interface).
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
	/** loadPacks */
	void m_7686_(Consumer<Pack> onLoad);
}
