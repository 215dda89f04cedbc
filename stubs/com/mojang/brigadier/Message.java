// Stand-in for Mojang brigadier's com.mojang.brigadier.Message (plain).
package com.mojang.brigadier;

public interface Message {
	String getString();
}
