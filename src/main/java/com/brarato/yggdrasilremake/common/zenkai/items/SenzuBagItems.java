/*
 * Registers the Senzu Bag under the zenkaismp namespace as a SenzuBagItem that stacks to one, and
 * lists it in the creative tab whose key matches ZenkaiItems.TAB.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registro da Senzu Bag.
 */
public final class SenzuBagItems {

    private SenzuBagItems() {}

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "zenkaismp");

    public static final RegistryObject<Item> SENZU_BAG = ITEMS.register("senzu_bag",
            () -> new SenzuBagItem(new Item.Properties().m_41487_(1)));

    public static void register(IEventBus modEventBus) {
        // This has to be called with the mod event bus so that both the item registration and the
        // tab listener attach.
        ITEMS.register(modEventBus);
        modEventBus.addListener(SenzuBagItems::naAba);
    }

    /** Entra na aba do Zenkai. */
    private static void naAba(BuildCreativeModeTabContentsEvent event) {
        // Contents events for every other tab are ignored.
        if (!ZenkaiItems.TAB.getKey().equals(event.getTabKey())) return;
        // ifPresent skips the add if the bag is not registered.
        SENZU_BAG.ifPresent(event::m_246326_);
    }
}
