// Stand-in for Mojang authlib's com.mojang.authlib.GameProfile (real: id, name, properties).
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;
import java.util.Objects;
import java.util.UUID;

public class GameProfile {
	private final UUID id;
	private final String name;
	private final PropertyMap properties = new PropertyMap();

	/**
	 * This stub accepts a null id with a blank name, unlike authlib, whose constructor throws
	 * IllegalArgumentException when both are missing.
	 */
	public GameProfile(UUID id, String name) {
		this.id = id;
		this.name = name;
	}

	public UUID getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public PropertyMap getProperties() {
		return this.properties;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GameProfile g && Objects.equals(g.id, this.id) && Objects.equals(g.name, this.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.id, this.name);
	}

	@Override
	public String toString() {
		return "GameProfile{id=" + this.id + ", name=" + this.name + "}";
	}
}
