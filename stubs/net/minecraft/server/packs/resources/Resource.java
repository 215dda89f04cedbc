// Stand-in for Minecraft's net.minecraft.server.packs.resources.Resource (real: a pack and a stream opener).
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.server.packs.PackResources;

public class Resource {
	private final PackResources source;
	private final IoSupplier<InputStream> streamSupplier;

	public Resource(PackResources source, IoSupplier<InputStream> streamSupplier) {
		this.source = source;
		this.streamSupplier = streamSupplier;
	}

	/** source */
	public PackResources m_247173_() {
		return this.source;
	}

	/** sourcePackId */
	public String m_215506_() {
		return this.source == null ? "" : this.source.m_5542_();
	}

	/** isBuiltin */
	public boolean m_246975_() {
		return this.source != null && this.source.m_246538_();
	}

	/** open */
	public InputStream m_215507_() throws IOException {
		return this.streamSupplier.m_247737_();
	}

	/** openAsReader */
	public BufferedReader m_215508_() throws IOException {
		return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8));
	}
}
