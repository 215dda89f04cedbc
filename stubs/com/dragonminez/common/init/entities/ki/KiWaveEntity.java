// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.ki.KiWaveEntity (plain; no game logic).
package com.dragonminez.common.init.entities.ki;

import com.dragonminez.common.init.MainEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class KiWaveEntity extends AbstractKiProjectile {
    /** Sets a wave fired by a (player-sized) oozaru: owner, render type, kind, colours and size. */
    public void setupKiOozaruPlayer(net.minecraft.world.entity.LivingEntity owner, int renderType, int kiType, int color, int border, int outline, float size) {
        this.m_5602_(owner);
        this.setKiRenderType(renderType);
        this.setKiType(kiType);
        this.setColors(color, border, outline);
        this.setSize(size);
    }

    private float beamLength;
    private float castSize = 1.0F;
    private float castWave;

    public KiWaveEntity(EntityType<? extends KiWaveEntity> type, Level level) {
        super(type, level);
    }

    public KiWaveEntity(Level level, LivingEntity owner) {
        this(MainEntities.KI_WAVE.get(), level);
        this.m_5602_(owner);
    }

    public float getBeamLength() { return beamLength; }
    public float getCastSize() { return castSize; }
    public void setCastSize(float v) { castSize = v; }
    public float getCastWave() { return castWave; }
    public void setCastWave(float v) { castWave = v; }
}
