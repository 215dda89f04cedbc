// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (camera and shader getters; no drawing).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/**
 * Keeps only a camera. The static shader fields are never assigned, so the shader getters always
 * return null, and depth-far always gives 768 from a fixed 192 render distance, where Minecraft
 * loads shaders and tracks the view distance.
 */
public class GameRenderer implements AutoCloseable {
    private static ShaderInstance positionColorShader;
    private static ShaderInstance positionTexShader;
    private static ShaderInstance positionTexColorShader;
    private final Camera mainCamera;
    private PostChain postEffect;
    private float renderDistance = 192.0F;

    public GameRenderer() {
        this(new Camera());
    }

    public GameRenderer(Camera camera) {
        this.mainCamera = camera;
    }

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }

    /** currentEffect */
    public PostChain m_109149_() {
        return postEffect;
    }

    /** getDepthFar */
    public float m_172790_() {
        return renderDistance * 4.0F;
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() { return positionColorShader; }
    /** getPositionTexShader */
    public static ShaderInstance m_172817_() { return positionTexShader; }
    /** getPositionTexColorShader */
    public static ShaderInstance m_172820_() { return positionTexColorShader; }

    @Override
    public void close() {
    }
}
