// Stand-in for Minecraft's com.mojang.blaze3d.platform.NativeImage (keeps pixels in a Java array).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean calloc) {
        this(Format.RGBA, width, height, calloc);
    }

    public NativeImage(Format format, int width, int height, boolean calloc) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[Math.max(0, width) * Math.max(0, height)];
    }

    /** read(InputStream) */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        return m_85048_(Format.RGBA, in);
    }

    /** read(Format, InputStream) */
    public static NativeImage m_85048_(Format format, InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Could not read image");
        NativeImage n = new NativeImage(format == null ? Format.RGBA : format, img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int argb = img.getRGB(x, y);
                n.m_84988_(x, y, (argb & 0xFF00FF00) | (argb & 0xFF) << 16 | (argb >> 16 & 0xFF));
            }
        }
        return n;
    }

    /** getWidth */
    public int m_84982_() { return width; }
    /** getHeight */
    public int m_85084_() { return height; }

    /** getPixelRGBA (ABGR packed, as the game stores it) */
    public int m_84985_(int x, int y) {
        // Coordinates outside the image, or a closed image, give 0 here, where Minecraft's
        // NativeImage throws.
        if (pixels == null || x < 0 || y < 0 || x >= width || y >= height) return 0;
        return pixels[x + y * width];
    }

    /** setPixelRGBA (ABGR packed) */
    public void m_84988_(int x, int y, int abgr) {
        // Such writes are silently dropped here, where Minecraft's NativeImage throws.
        if (pixels == null || x < 0 || y < 0 || x >= width || y >= height) return;
        pixels[x + y * width] = abgr;
    }

    /** getPixelsRGBA */
    public int[] m_266370_() {
        return pixels == null ? new int[0] : pixels.clone();
    }

    /** upload (no GL here) */
    public void m_85013_(int level, int xOffset, int yOffset, int skipPixels, int skipRows, int width, int height,
                         boolean blur, boolean clamp, boolean mipmap, boolean autoClose) {
        // Nothing is uploaded to the GPU here; only autoClose is honoured.
        if (autoClose) close();
    }

    @Override
    public void close() {
        pixels = null;
    }

    public static enum Format {
        RGBA(4), RGB(3), LUMINANCE_ALPHA(2), LUMINANCE(1);

        private final int components;

        Format(int components) {
            this.components = components;
        }
    }
}
