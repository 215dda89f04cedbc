// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.IBattlePower.
package com.dragonminez.common.init.entities;

public interface IBattlePower {
    double getBattlePower();
}
