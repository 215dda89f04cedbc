/*
 * Registers the three Makai dragon ball items, one to three stars, under "zenkaismp", and maps a
 * star count to its item. register must run on the mod event bus before esfera is called, because
 * esfera reads the RegistryObjects.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registro das 3 Esferas Dragao Makai (1/2/3 estrelas). */
public final class MakaiItems {

    private MakaiItems() {
    }

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "zenkaismp");

    public static final RegistryObject<Item> ESFERA_1 = ITEMS.register("makai_dball_1", () -> new EsferaMakaiItem(1));
    public static final RegistryObject<Item> ESFERA_2 = ITEMS.register("makai_dball_2", () -> new EsferaMakaiItem(2));
    public static final RegistryObject<Item> ESFERA_3 = ITEMS.register("makai_dball_3", () -> new EsferaMakaiItem(3));

    /** Item da esfera de N estrelas (1..3); qualquer outro valor da a de 3. */
    public static Item esfera(int estrela) {
        // Example: esfera(2) gives makai_dball_2, while 0, 4 or any negative value falls to the
        // default and gives the three-star item.
        return switch (estrela) {
            case 1 -> ESFERA_1.get();
            case 2 -> ESFERA_2.get();
            default -> ESFERA_3.get();
        };
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
