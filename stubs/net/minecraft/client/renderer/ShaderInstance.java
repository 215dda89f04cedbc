// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance (no GL; uniforms are kept by name).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final String name;
    private final VertexFormat vertexFormat;
    private final Map<String, Uniform> uniforms = new HashMap<>();
    private final Map<String, Object> samplers = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location == null ? "" : location.toString();
        this.vertexFormat = format;
    }

    public ShaderInstance(ResourceProvider provider, String name, VertexFormat format) throws IOException {
        this.name = name;
        this.vertexFormat = format;
    }

    /** getUniform (null when unknown; the stand-in makes each one on first ask) */
    public Uniform m_173348_(String name) {
        return uniforms.computeIfAbsent(name, n -> new Uniform(n, 4, 4, this));
    }

    /** safeGetUniform */
    public AbstractUniform m_173356_(String name) {
        Uniform u = m_173348_(name);
        return u == null ? DUMMY_UNIFORM : u;
    }

    /** setSampler */
    public void m_173350_(String name, Object texture) {
        samplers.put(name, texture);
    }

    /** apply */
    public void m_173363_() {
    }

    /** clear */
    public void m_173362_() {
    }

    @Override
    public void close() {
    }

    /** lastAppliedShader: mojmap name that the mixin ShaderInstanceEscAccessor names (a refmap maps it to SRG in a real build) */
    private static ShaderInstance lastAppliedShader;
    /** lastProgramId: mojmap name that the mixin ShaderInstanceEscAccessor names (a refmap maps it to SRG in a real build) */
    private static int lastProgramId = -1;
}
