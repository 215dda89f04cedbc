// Stand-in for Forge's net.minecraftforge.client.event.RegisterKeyMappingsEvent (keeps the registered key mappings).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final Options options;
    private final List<KeyMapping> keys = new ArrayList<>();

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping key) {
        keys.add(key);
    }

    /** Every key registered (read by the host). */
    public List<KeyMapping> getKeyMappings() {
        return keys;
    }
}
