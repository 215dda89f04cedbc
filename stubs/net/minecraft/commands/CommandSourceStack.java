// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (plain).
package net.minecraft.commands;

public class CommandSourceStack {
}
