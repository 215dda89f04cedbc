// Stand-in for DragonMineZ's com.dragonminez.common.init.MainAttributes (a DeferredRegister; holds what is registered into it).
package com.dragonminez.common.init;


import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MainAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "dragonminez");

    public static final RegistryObject<Attribute> STRENGTH = ATTRIBUTES.register("strength", () -> new RangedAttribute("attribute.dragonminez.strength", 0.0, 0.0, 1.0E9));
    public static final RegistryObject<Attribute> STRIKE_POWER = ATTRIBUTES.register("strike_power", () -> new RangedAttribute("attribute.dragonminez.strike_power", 0.0, 0.0, 1.0E9));
    public static final RegistryObject<Attribute> RESISTANCE = ATTRIBUTES.register("resistance", () -> new RangedAttribute("attribute.dragonminez.resistance", 0.0, 0.0, 1.0E9));
    public static final RegistryObject<Attribute> VITALITY = ATTRIBUTES.register("vitality", () -> new RangedAttribute("attribute.dragonminez.vitality", 0.0, 0.0, 1.0E9));
    public static final RegistryObject<Attribute> KI_POWER = ATTRIBUTES.register("ki_power", () -> new RangedAttribute("attribute.dragonminez.ki_power", 0.0, 0.0, 1.0E9));
    public static final RegistryObject<Attribute> ENERGY = ATTRIBUTES.register("energy", () -> new RangedAttribute("attribute.dragonminez.energy", 0.0, 0.0, 1.0E9));

    public static void register(IEventBus bus) {
        ATTRIBUTES.register(bus);
    }
}
