// Stand-in for GeckoLib 4's software.bernie.geckolib.core.object.Color (plain; rendering is a no-op).
package software.bernie.geckolib.core.object;



/** An ARGB colour. */
public record Color(int argbInt) {
    public static final Color WHITE = new Color(0xFFFFFFFF);
    public static final Color BLACK = new Color(0xFF000000);

    public static Color ofTransparent(int color) {
        return new Color(color);
    }

    public static Color ofOpaque(int color) {
        return new Color(0xFF000000 | color);
    }

    public static Color ofRGB(float red, float green, float blue) {
        return ofRGBA(red, green, blue, 1f);
    }

    public static Color ofRGB(int red, int green, int blue) {
        return ofRGBA(red, green, blue, 255);
    }

    public static Color ofRGBA(float red, float green, float blue, float alpha) {
        return ofRGBA((int) (red * 255 + 0.5), (int) (green * 255 + 0.5), (int) (blue * 255 + 0.5), (int) (alpha * 255 + 0.5));
    }

    public static Color ofRGBA(int red, int green, int blue, int alpha) {
        return new Color(((alpha & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF));
    }

    public int getColor() {
        return argbInt;
    }

    public int getAlpha() {
        return argbInt >> 24 & 0xFF;
    }

    public float getAlphaFloat() {
        return getAlpha() / 255f;
    }

    public int getRed() {
        return argbInt >> 16 & 0xFF;
    }

    public float getRedFloat() {
        return getRed() / 255f;
    }

    public int getGreen() {
        return argbInt >> 8 & 0xFF;
    }

    public float getGreenFloat() {
        return getGreen() / 255f;
    }

    public int getBlue() {
        return argbInt & 0xFF;
    }

    public float getBlueFloat() {
        return getBlue() / 255f;
    }
}
