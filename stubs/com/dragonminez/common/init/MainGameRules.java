// Stand-in for DragonMineZ's com.dragonminez.common.init.MainGameRules (the ki grief gate; plain).
package com.dragonminez.common.init;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class MainGameRules {
    public static class KiGriefGate {
        private final Level level;
        private final Entity source;

        public KiGriefGate(Level level, Entity source) {
            this.level = level;
            this.source = source;
        }

        public boolean canGrief(BlockPos pos) {
            return true;
        }
    }
}
