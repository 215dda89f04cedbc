// Stand-in for Minecraft's com.mojang.blaze3d.platform.GlStateManager (no-op GL).
package com.mojang.blaze3d.platform;

import java.nio.IntBuffer;

public class GlStateManager {
    private static int nextId = 1;
    private static int boundFramebuffer;

    public static void _bindTexture(int texture) { }
    public static void _deleteTexture(int texture) { }
    /**
     * Ids come from a counter shared with glGenFramebuffers, not from GL.
     */
    public static int _genTexture() { return nextId++; }
    public static void _enableScissorTest() { }
    public static void _glBindFramebuffer(int target, int framebuffer) { boundFramebuffer = framebuffer; }
    public static void _glDeleteFramebuffers(int framebuffer) { }
    public static void _glFramebufferTexture2D(int target, int attachment, int texTarget, int texture, int level) { }
    public static void _glUseProgram(int program) { }
    public static void _texImage2D(int target, int level, int internalFormat, int width, int height, int border,
                                   int format, int type, IntBuffer pixels) { }
    public static void _texParameter(int target, int name, int value) { }
    public static void _texParameter(int target, int name, float value) { }
    public static int getBoundFramebuffer() { return boundFramebuffer; }
    /**
     * Gives a fixed status for any target, where Minecraft asks GL for the framebuffer's real
     * status.
     */
    public static int glCheckFramebufferStatus(int target) { return 36053; }
    public static int glGenFramebuffers() { return nextId++; }

    public static enum SourceFactor {
        CONSTANT_ALPHA, CONSTANT_COLOR, DST_ALPHA, DST_COLOR, ONE, ONE_MINUS_CONSTANT_ALPHA,
        ONE_MINUS_CONSTANT_COLOR, ONE_MINUS_DST_ALPHA, ONE_MINUS_DST_COLOR, ONE_MINUS_SRC_ALPHA,
        ONE_MINUS_SRC_COLOR, SRC_ALPHA, SRC_ALPHA_SATURATE, SRC_COLOR, ZERO
    }

    public static enum DestFactor {
        CONSTANT_ALPHA, CONSTANT_COLOR, DST_ALPHA, DST_COLOR, ONE, ONE_MINUS_CONSTANT_ALPHA,
        ONE_MINUS_CONSTANT_COLOR, ONE_MINUS_DST_ALPHA, ONE_MINUS_DST_COLOR, ONE_MINUS_SRC_ALPHA,
        ONE_MINUS_SRC_COLOR, SRC_ALPHA, SRC_COLOR, ZERO
    }
}
