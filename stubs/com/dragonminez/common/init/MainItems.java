// Stand-in for DragonMineZ's com.dragonminez.common.init.MainItems (a DeferredRegister; holds what is registered into it).
package com.dragonminez.common.init;


import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MainItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dragonminez");

    public static final RegistryObject<Item> ANTI_KI_CLOAK = ITEMS.register("anti_ki_cloak", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BRAVE_SWORD = ITEMS.register("brave_sword", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> POWER_POLE = ITEMS.register("power_pole", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SENZU_BEAN = ITEMS.register("senzu_bean", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> Z_SWORD = ITEMS.register("z_sword", () -> new Item(new Item.Properties()));
    public static final Map<ArmorItem.Type, RegistryObject<Item>> GOGETA_ARMOR = armorSet("gogeta");
    public static final Map<ArmorItem.Type, RegistryObject<Item>> VEGETTO_ARMOR = armorSet("vegetto");

    private static Map<ArmorItem.Type, RegistryObject<Item>> armorSet(String name) {
        Map<ArmorItem.Type, RegistryObject<Item>> set = new EnumMap<>(ArmorItem.Type.class);
        for (ArmorItem.Type type : ArmorItem.Type.values()) {
            set.put(type, ITEMS.register(name + "_armor_" + type.name().toLowerCase(java.util.Locale.ROOT), () -> new Item(new Item.Properties())));
        }
        return set;
    }

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
