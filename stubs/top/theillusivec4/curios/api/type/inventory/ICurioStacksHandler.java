// Stand-in for Curios API's top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler (plain; no curios inventory here).
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.nbt.CompoundTag;

public interface ICurioStacksHandler {
    String getIdentifier();

    CompoundTag serializeNBT();

    void deserializeNBT(CompoundTag nbt);
}
