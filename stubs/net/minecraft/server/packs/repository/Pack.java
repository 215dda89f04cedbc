// Stand-in for Minecraft's net.minecraft.server.packs.repository.Pack (keeps what it is created with; pack info read from pack.mcmeta).
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;

public class Pack {
	private final String id;
	private final ResourcesSupplier resources;
	private final Component title;
	private final Info info;
	private final boolean required;
	private final Position defaultPosition;
	private final boolean fixedPosition;
	private final PackSource packSource;

	private Pack(String id, boolean required, ResourcesSupplier resources, Component title, Info info, Position position,
			boolean fixedPosition, PackSource source) {
		this.id = id;
		this.resources = resources;
		this.title = title;
		this.info = info;
		this.required = required;
		this.defaultPosition = position;
		this.fixedPosition = fixedPosition;
		this.packSource = source;
	}

	/** readPackInfo */
	public static Info m_246334_(String id, ResourcesSupplier resources, int version) {
		// As the game: no pack.mcmeta (or no "pack" section) means no info, and the pack is skipped.
		try (PackResources pack = resources.m_293078_(id)) {
			IoSupplier<InputStream> meta = pack.m_8017_("pack.mcmeta");
			if (meta == null) return null;
			JsonObject section;
			try (InputStream in = meta.m_247737_()) {
				section = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("pack");
			}
			if (section == null) return null;
			return new Info(Component.Serializer.m_130691_(section.get("description")), section.get("pack_format").getAsInt());
		} catch (Exception e) {
			return null;
		}
	}

	/** create */
	public static Pack m_245512_(String id, Component title, boolean required, ResourcesSupplier resources, Info info,
			Position position, boolean fixedPosition, PackSource source) {
		return new Pack(id, required, resources, title, info, position, fixedPosition, source);
	}

	/** The pack info it was created with (read by the host and tests). */
	public Info info() {
		return this.info;
	}

	public interface ResourcesSupplier {
		/** openPrimary */
		PackResources m_293078_(String id);

		/** openFull */
		PackResources m_247679_(String id, Info info);
	}

	public record Info(Component description, int format) {
	}

	public enum Position {
		TOP,
		BOTTOM
	}
}
