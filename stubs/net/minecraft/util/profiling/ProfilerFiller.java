// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller (plain; profiling is not rebuilt).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
