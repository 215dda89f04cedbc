// Stand-in for Forge EventBus's net.minecraftforge.eventbus.api.IEventListener.
package net.minecraftforge.eventbus.api;

public interface IEventListener {
    void invoke(Event event);
}
