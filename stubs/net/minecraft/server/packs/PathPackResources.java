// Stand-in for Minecraft's net.minecraft.server.packs.PathPackResources (real: reads <root>/<assets|data>/<namespace>/<path> from a folder).
package net.minecraft.server.packs;

import java.io.InputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources extends AbstractPackResources {
	private final Path root;

	public PathPackResources(String name, Path root, boolean isBuiltin) {
		super(name, isBuiltin);
		this.root = root;
	}

	private static IoSupplier<InputStream> open(Path file) {
		return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
	}

	/**
	 * The game checks each path segment before resolving it; this stub resolves segments as given,
	 * as m_214146_ below does with the location.
	 */
	@Override
	public IoSupplier<InputStream> m_8017_(String... path) {
		Path file = this.root;
		for (String p : path) {
			file = file.resolve(p);
		}
		return open(file);
	}

	@Override
	public IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location) {
		return open(this.root.resolve(type.m_10305_()).resolve(location.m_135827_()).resolve(location.m_135815_()));
	}

	@Override
	public Set<String> m_5698_(PackType type) {
		Set<String> out = new HashSet<>();
		Path dir = this.root.resolve(type.m_10305_());
		if (Files.isDirectory(dir)) {
			try (Stream<Path> s = Files.list(dir)) {
				s.filter(Files::isDirectory).forEach(p -> {
					String ns = p.getFileName().toString();
					if (ResourceLocation.m_135843_(ns)) {
						out.add(ns);
					}
				});
			} catch (IOException e) {
				// an unreadable folder lists nothing
			}
		}
		return out;
	}

	/** Lists the files under <root>/<type>/<namespace>/<path> (used by MultiPackResourceManager.listResources). */
	public void listResources(PackType type, String namespace, String path, java.util.function.BiConsumer<ResourceLocation, IoSupplier<InputStream>> output) {
		Path base = this.root.resolve(type.m_10305_()).resolve(namespace);
		Path dir = base.resolve(path);
		if (!Files.isDirectory(dir)) {
			return;
		}
		try (Stream<Path> s = Files.walk(dir)) {
			s.filter(Files::isRegularFile).forEach(file -> {
				String rel = base.relativize(file).toString().replace('\\', '/');
				ResourceLocation id = ResourceLocation.m_214293_(namespace, rel);
				if (id != null) {
					output.accept(id, () -> Files.newInputStream(file));
				}
			});
		} catch (IOException e) {
			// an unreadable folder lists nothing
		}
	}
}
