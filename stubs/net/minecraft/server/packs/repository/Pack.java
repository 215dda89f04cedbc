// Stand-in for Minecraft's net.minecraft.server.packs.repository.Pack (plain: keeps what it is created with).
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;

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
		return new Info(Component.m_237113_(id), version);
	}

	/** create */
	public static Pack m_245512_(String id, Component title, boolean required, ResourcesSupplier resources, Info info,
			Position position, boolean fixedPosition, PackSource source) {
		return new Pack(id, required, resources, title, info, position, fixedPosition, source);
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
