package com.brarato.yggdrasilremake.common.zenkai.items;

import net.minecraft.world.item.Item;

/**
 * Orbe zenkai (um item por cor, {@code orb_<cor>}). Adds no behaviour; everything comes from the
 * Properties given to the constructor, and the orb's use lives in the server menus.
 */
public class ZenkaiOrbItem extends Item {
    public ZenkaiOrbItem(Properties properties) {
        super(properties);
    }
}
