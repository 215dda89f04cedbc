// Stand-in for Minecraft's net.minecraft.client.model.Model (plain; no drawing).
package net.minecraft.client.model;

import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * No renderType or renderToBuffer methods, unlike the library.
 */
public abstract class Model {
    /** renderType */
    protected final Function<ResourceLocation, RenderType> f_103107_;

    public Model(Function<ResourceLocation, RenderType> renderType) {
        this.f_103107_ = renderType;
    }
}
