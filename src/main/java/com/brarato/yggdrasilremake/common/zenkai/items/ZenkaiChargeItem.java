/*
 * Plain item type that adds no behavior beyond Item and only forwards its properties.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import net.minecraft.world.item.Item;

public class ZenkaiChargeItem extends Item {
    public ZenkaiChargeItem(Properties properties) {
        super(properties);
    }
}
