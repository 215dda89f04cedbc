// Stand-in for Minecraft's net.minecraft.server.packs.AbstractPackResources (plain: finds nothing).
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public abstract class AbstractPackResources implements PackResources {
	private final String name;
	private final boolean isBuiltin;

	protected AbstractPackResources(String name, boolean isBuiltin) {
		this.name = name;
		this.isBuiltin = isBuiltin;
	}

	/**
	 * Finds nothing in this stub; in the game these lookups are left to subclasses.
	 */
	@Override
	public IoSupplier<InputStream> m_8017_(String... path) {
		return null;
	}

	@Override
	public IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location) {
		return null;
	}

	@Override
	public Set<String> m_5698_(PackType type) {
		return Set.of();
	}

	@Override
	public String m_5542_() {
		return this.name;
	}

	@Override
	public void close() {
	}
}
