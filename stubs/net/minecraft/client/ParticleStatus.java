// Stand-in for Minecraft's net.minecraft.client.ParticleStatus (particle option values).
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
