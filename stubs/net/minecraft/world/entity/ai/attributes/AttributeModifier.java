// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeModifier (plain; no game logic).
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id; private final String name; private final double amount; private final Operation operation;
    public AttributeModifier(UUID id, String name, double amount, Operation op) { this.id = id; this.name = name; this.amount = amount; this.operation = op; }
    public AttributeModifier(String name, double amount, Operation op) { this(UUID.randomUUID(), name, amount, op); }
    /** getAmount */
    public double m_22218_() { return amount; }
    /** getOperation */
    public Operation m_22217_() { return operation; }
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
