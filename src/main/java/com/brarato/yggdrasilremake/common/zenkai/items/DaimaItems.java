/*
 * Registers items through a deferred register under the "zenkaismp" namespace: three Tamagami
 * weapons, three Medi-Bug variants, the beetle and the beetle pair. It also lists them in the
 * mod's creative tab. register must receive the mod event bus, which attaches both the registry
 * entries and the tab listener. The RegistryObjects only resolve after that registration has run.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class DaimaItems {

    private DaimaItems() {
    }

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "zenkaismp");

    /**
     * Arguments are damage, attack speed, durability and name. Going from sword to hammer, damage
     * rises 230 to 300, durability 2400 to 2800, and speed falls -2.4 to -3.0.
     */
    public static final RegistryObject<Item> TAMAGAMI_SWORD = ITEMS.register("tamagami_sword",
            () -> new ArmaTamagamiItem(230, -2.4f, 2400, "tamagami_sword"));
    public static final RegistryObject<Item> TAMAGAMI_TRIDENT = ITEMS.register("tamagami_trident",
            () -> new ArmaTamagamiItem(260, -2.7f, 2600, "tamagami_trident"));
    public static final RegistryObject<Item> TAMAGAMI_HAMMER = ITEMS.register("tamagami_hammer",
            () -> new ArmaTamagamiItem(300, -3.0f, 2800, "tamagami_hammer"));

    // Medi-Bugs: cada variante leva as proprias chaves de dica do tooltip.
    public static final RegistryObject<Item> MEDI_BUG_ANT = ITEMS.register("medi_bug_ant",
            () -> new MediBugItem("tooltip.zenkaismp.medi_bug_ant",
                    "tooltip.zenkaismp.medi_bug_ant.cooldown",
                    "tooltip.zenkaismp.medi_bug.no_pvp",
                    "tooltip.zenkaismp.medi_bug.no_pvp_wait"));
    public static final RegistryObject<Item> MEDI_BUG_RHINO = ITEMS.register("medi_bug_rhino",
            () -> new MediBugItem("tooltip.zenkaismp.medi_bug_rhino",
                    "tooltip.zenkaismp.medi_bug_rhino.no_players",
                    "tooltip.zenkaismp.medi_bug_rhino.cooldown",
                    "tooltip.zenkaismp.medi_bug.no_pvp",
                    "tooltip.zenkaismp.medi_bug.no_pvp_wait"));
    public static final RegistryObject<Item> MEDI_BUG_WORM = ITEMS.register("medi_bug_worm",
            () -> new MediBugItem("tooltip.zenkaismp.medi_bug_worm"));

    // Besouro e o par de besouros: o par se divide em dois besouros com o mesmo numero de par.
    public static final RegistryObject<Item> MEDI_BUG_BEETLE = ITEMS.register("medi_bug_beetle",
            MediBugBesouroItem::new);
    /**
     * The pair keeps the beetle RegistryObject as its Supplier, so the beetle item is only looked
     * up when a pair is used, after registration, rather than at construction.
     */
    public static final RegistryObject<Item> MEDI_BUG_BEETLE_PAIR = ITEMS.register("medi_bug_beetle_pair",
            () -> new MediBugParItem(MEDI_BUG_BEETLE));

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        modEventBus.addListener(DaimaItems::naAba);
    }

    private static void naAba(BuildCreativeModeTabContentsEvent event) {
        // The event fires for every creative tab; anything other than ZenkaiItems.TAB is skipped.
        if (!ZenkaiItems.TAB.getKey().equals(event.getTabKey())) return;
        // ifPresent skips entries that did not register. The call order sets the order in the tab,
        // which places the pair just before the single beetle.
        TAMAGAMI_SWORD.ifPresent(event::m_246326_);
        TAMAGAMI_TRIDENT.ifPresent(event::m_246326_);
        TAMAGAMI_HAMMER.ifPresent(event::m_246326_);
        MEDI_BUG_ANT.ifPresent(event::m_246326_);
        MEDI_BUG_RHINO.ifPresent(event::m_246326_);
        MEDI_BUG_WORM.ifPresent(event::m_246326_);
        MEDI_BUG_BEETLE_PAIR.ifPresent(event::m_246326_);
        MEDI_BUG_BEETLE.ifPresent(event::m_246326_);
    }
}
