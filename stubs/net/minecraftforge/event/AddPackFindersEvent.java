// Stand-in for Forge's net.minecraftforge.event.AddPackFindersEvent (collects the repository sources added for a pack type).
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class AddPackFindersEvent extends Event implements IModBusEvent {
    private final PackType packType;
    private final List<RepositorySource> sources = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public void addRepositorySource(RepositorySource source) {
        sources.add(source);
    }

    public PackType getPackType() {
        return packType;
    }

    /** The sources handlers added (read by the host). */
    public List<RepositorySource> getSources() {
        return sources;
    }
}
