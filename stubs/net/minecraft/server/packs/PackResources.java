// Stand-in for Minecraft's net.minecraft.server.packs.PackResources (plain).
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * The game's interface also lists resources; here only PathPackResources does.
 */
public interface PackResources extends AutoCloseable {
	/** getRootResource */
	IoSupplier<InputStream> m_8017_(String... path);

	/** getResource */
	IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location);

	/** getNamespaces */
	Set<String> m_5698_(PackType type);

	/** packId */
	String m_5542_();

	@Override
	void close();
}
