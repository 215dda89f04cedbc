// Stand-in for Minecraft's net.minecraft.client.resources.DownloadedPackSource (plain; no downloads).
package net.minecraft.client.resources;


public class DownloadedPackSource {
}
