// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent (keeps the registered overlays in draw order).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final List<NamedGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent() {
        this(new ArrayList<>());
    }

    /** The list starts with the vanilla overlays; mod overlays go in by position. */
    public RegisterGuiOverlaysEvent(List<NamedGuiOverlay> overlays) {
        this.overlays = overlays;
        if (overlays.isEmpty()) {
            for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) overlays.add(v.type());
        }
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        overlays.add(indexOf(other) + 1, named(id, overlay));
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.add(named(id, overlay));
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < overlays.size(); i++) if (overlays.get(i).id().equals(id)) return i;
        throw new IllegalArgumentException("No overlay " + id);
    }

    private NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        for (NamedGuiOverlay o : overlays) {
            if (o.id().equals(key)) throw new IllegalStateException("Overlay already registered: " + key);
        }
        return new NamedGuiOverlay(key, overlay);
    }

    /** Every overlay in draw order (read by the host). */
    public List<NamedGuiOverlay> getOverlays() {
        return overlays;
    }
}
