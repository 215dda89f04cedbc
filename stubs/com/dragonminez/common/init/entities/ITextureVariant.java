// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.ITextureVariant.
package com.dragonminez.common.init.entities;

public interface ITextureVariant {
    int getTextureVariant();

    void setTextureVariant(int variant);
}
