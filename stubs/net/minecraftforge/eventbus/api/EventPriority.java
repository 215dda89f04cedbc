// Stand-in for Forge EventBus's net.minecraftforge.eventbus.api.EventPriority (order in which listeners run).
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
