// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelResourceLocation (location plus variant).
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(String namespace, String path, String variant) {
        super(namespace, path);
        // The variant is stored exactly as given here, whereas Minecraft lowercases it, so
        // "Inventory" and "inventory" give unequal locations in this stub.
        this.variant = variant;
    }

    public ModelResourceLocation(ResourceLocation location, String variant) {
        this(location.m_135827_(), location.m_135815_(), variant);
    }

    /** vanilla */
    public static ModelResourceLocation m_245263_(String path, String variant) {
        return new ModelResourceLocation("minecraft", path, variant);
    }

    @Override
    public String toString() { return super.toString() + "#" + variant; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelResourceLocation m && super.equals(o) && variant.equals(m.variant);
    }

    @Override
    public int hashCode() { return 31 * super.hashCode() + variant.hashCode(); }
}
