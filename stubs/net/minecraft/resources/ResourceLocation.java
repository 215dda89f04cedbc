// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation (real: namespace:path ids).
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import net.minecraft.ResourceLocationException;

/**
 * CODEC uses xmap with the constructor, so bad text throws ResourceLocationException; the game's
 * codec returns an error result instead.
 */
public class ResourceLocation implements Comparable<ResourceLocation> {
	public static final String f_179908_ = "minecraft";
	/** CODEC */
	public static final Codec<ResourceLocation> f_135803_ = Codec.STRING.xmap(ResourceLocation::new, ResourceLocation::toString);

	protected final String f_135804_;
	protected final String f_135805_;

	public ResourceLocation(String namespace, String path) {
		this.f_135804_ = namespace == null || namespace.isEmpty() ? f_179908_ : namespace;
		this.f_135805_ = path;
		if (!m_135843_(this.f_135804_)) {
			throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + this.f_135804_ + ":" + path);
		}
		if (!m_135841_(path)) {
			throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + this.f_135804_ + ":" + path);
		}
	}

	public ResourceLocation(String location) {
		this(m_135832_(location, ':'));
	}

	private ResourceLocation(String[] parts) {
		this(parts[0], parts[1]);
	}

	/** decompose */
	protected static String[] m_135832_(String location, char separator) {
		String[] parts = new String[] {f_179908_, location};
		int i = location.indexOf(separator);
		if (i >= 0) {
			parts[1] = location.substring(i + 1);
			if (i >= 1) {
				parts[0] = location.substring(0, i);
			}
		}
		return parts;
	}

	/** tryParse */
	public static ResourceLocation m_135820_(String location) {
		// A null input gives null here, while the game's tryParse fails on null.
		if (location == null) {
			return null;
		}
		try {
			return new ResourceLocation(location);
		} catch (ResourceLocationException e) {
			return null;
		}
	}

	/** tryBuild */
	public static ResourceLocation m_214293_(String namespace, String path) {
		try {
			return new ResourceLocation(namespace, path);
		} catch (ResourceLocationException e) {
			return null;
		}
	}

	/** getPath */
	public String m_135815_() {
		return this.f_135805_;
	}

	/** getNamespace */
	public String m_135827_() {
		return this.f_135804_;
	}

	/** isValidPath */
	public static boolean m_135841_(String path) {
		if (path == null) {
			return false;
		}
		for (int i = 0; i < path.length(); i++) {
			if (!m_135828_(path.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** isValidNamespace */
	public static boolean m_135843_(String namespace) {
		if (namespace == null) {
			return false;
		}
		for (int i = 0; i < namespace.length(); i++) {
			if (!m_135835_(namespace.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** validPathChar */
	public static boolean m_135828_(char c) {
		return c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '/' || c == '.';
	}

	/** validNamespaceChar */
	private static boolean m_135835_(char c) {
		return c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.';
	}

	@Override
	public String toString() {
		return this.f_135804_ + ":" + this.f_135805_;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return o instanceof ResourceLocation other && this.f_135804_.equals(other.f_135804_) && this.f_135805_.equals(other.f_135805_);
	}

	@Override
	public int hashCode() {
		return 31 * this.f_135804_.hashCode() + this.f_135805_.hashCode();
	}

	@Override
	public int compareTo(ResourceLocation other) {
		int i = this.f_135805_.compareTo(other.f_135805_);
		if (i == 0) {
			i = this.f_135804_.compareTo(other.f_135804_);
		}
		return i;
	}

	/** compareNamespaced */
	public int compareNamespaced(ResourceLocation other) {
		int i = this.f_135804_.compareTo(other.f_135804_);
		return i != 0 ? i : this.f_135805_.compareTo(other.f_135805_);
	}
}
