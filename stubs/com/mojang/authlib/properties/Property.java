// Stand-in for Mojang authlib's com.mojang.authlib.properties.Property (real record: name, value, signature).
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
	public Property(String name, String value) {
		this(name, value, null);
	}

	public boolean hasSignature() {
		return this.signature != null;
	}
}
