// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity (fields held; no game logic).
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class KiExplosionVisualEntity extends Entity {
    private int color, colorBorder, colorOutline;
    private float size;

    public KiExplosionVisualEntity(EntityType<? extends KiExplosionVisualEntity> type, Level level) {
        super(type, level);
    }

    public void setupExplosion(int color, int border, int outline, float size) {
        this.color = color; this.colorBorder = border; this.colorOutline = outline; this.size = size;
    }

    public int getColor() { return color; }
    public int getColorBorder() { return colorBorder; }
    public int getColorOutline() { return colorOutline; }
    public float getSize() { return size; }
}
