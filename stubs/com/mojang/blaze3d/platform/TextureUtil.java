// Stand-in for Minecraft's com.mojang.blaze3d.platform.TextureUtil (no-op GL).
package com.mojang.blaze3d.platform;

public class TextureUtil {
    private static int nextId = 1000;

    /**
     * A plain counter; no GL texture is created.
     */
    public static int generateTextureId() { return nextId++; }
    public static void releaseTextureId(int id) { }
    public static void prepareImage(int id, int width, int height) { }
    public static void prepareImage(int id, int mipLevel, int width, int height) { }
}
