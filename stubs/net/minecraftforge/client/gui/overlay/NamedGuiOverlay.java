// Stand-in for Forge's net.minecraftforge.client.gui.overlay.NamedGuiOverlay (an overlay and its id).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * Equality is by identity, unlike Forge's record, which compares id and overlay.
 */
public final class NamedGuiOverlay {
    private final ResourceLocation id;
    private final IGuiOverlay overlay;

    public NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
        this.id = id;
        this.overlay = overlay;
    }

    public ResourceLocation id() {
        return id;
    }

    public IGuiOverlay overlay() {
        return overlay;
    }

    @Override
    public String toString() {
        return "NamedGuiOverlay[" + id + "]";
    }
}
