package com.brarato.yggdrasilremake.common.zenkai.items;

import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.level.block.Block;

/**
 * Broto de Senzu: a semente que planta o {@link SenzuCropBlock}. Como as sementes do jogo, é um
 * {@link ItemNameBlockItem}, então o nome vem do próprio item ({@code senzu_sprout}) e não do
 * bloco da plantação.
 */
public class SenzuSproutItem extends ItemNameBlockItem {
    public SenzuSproutItem(Block crop, Properties properties) {
        super(crop, properties);
    }
}
