// Stand-in for DragonMineZ's com.dragonminez.common.init.EntityAttributes (a DeferredRegister; holds what is registered into it).
package com.dragonminez.common.init;


import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EntityAttributes {
    public static final DeferredRegister<Attribute> ENTITY_ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "dragonminez");

    public static final RegistryObject<Attribute> FLY_SPEED = ENTITY_ATTRIBUTES.register("fly_speed", () -> new RangedAttribute("attribute.dragonminez.fly_speed", 1.0, 0.0, 1.0E9));
    public static final RegistryObject<Attribute> KI_BLAST_DAMAGE = ENTITY_ATTRIBUTES.register("ki_blast_damage", () -> new RangedAttribute("attribute.dragonminez.ki_blast_damage", 0.0, 0.0, 1.0E9));

    public static void register(IEventBus bus) {
        ENTITY_ATTRIBUTES.register(bus);
    }
}
