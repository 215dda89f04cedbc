// Stand-in for Minecraft's net.minecraft.world.item.Items (item constants (plain items)).
package net.minecraft.world.item;

/**
 * Each constant here is a plain Item with default properties, unlike Minecraft, where many items
 * are subclasses with their own properties and behavior.
 */
public class Items {
    private static Item i() { return new Item(new Item.Properties()); }
    public static final Item f_41852_ = new Item(new Item.Properties()) { @Override public String m_5524_() { return "block.minecraft.air"; } };
    public static final Item f_41905_ = i();
    public static final Item f_42127_ = i();
    public static final Item f_42383_ = i();
    public static final Item f_42386_ = i();
    public static final Item f_42388_ = i();
    public static final Item f_42393_ = i();
    public static final Item f_42406_ = i();
    public static final Item f_42436_ = i();
    public static final Item f_42469_ = i();
    public static final Item f_42502_ = i();
    public static final Item f_42516_ = i();
    public static final Item f_42517_ = i();
    public static final Item f_42518_ = i();
    public static final Item f_42521_ = i();
    public static final Item f_42524_ = i();
    public static final Item f_42572_ = i();
    public static final Item f_42585_ = i();
    public static final Item f_42587_ = i();
    public static final Item f_42613_ = i();
    public static final Item f_42686_ = i();
    public static final Item f_42687_ = i();
    public static final Item f_42740_ = i();
    public static final Item f_42780_ = i();
    public static final Item f_42787_ = i();
}
