// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot (plain; no game logic).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0, 0, "mainhand"), OFFHAND(Type.HAND, 1, 5, "offhand"), FEET(Type.ARMOR, 0, 1, "feet"),
    LEGS(Type.ARMOR, 1, 2, "legs"), CHEST(Type.ARMOR, 2, 3, "chest"), HEAD(Type.ARMOR, 3, 4, "head");
    /**
     * filterFlag has no getter here, unlike Minecraft's getFilterFlag.
     */
    private final Type type; private final int index; private final int filterFlag; private final String name;
    EquipmentSlot(Type t, int index, int flag, String name) { this.type = t; this.index = index; this.filterFlag = flag; this.name = name; }
    /** getType */
    public Type m_20743_() { return type; }
    /** getIndex */
    public int m_20749_() { return index; }
    /** getName */
    public String m_20751_() { return name; }
    public enum Type { HAND, ARMOR }
}
