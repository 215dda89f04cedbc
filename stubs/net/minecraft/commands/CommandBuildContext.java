// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext (plain).
package net.minecraft.commands;

public interface CommandBuildContext {
}
