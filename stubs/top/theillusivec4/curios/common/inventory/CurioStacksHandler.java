// Stand-in for Curios API's top.theillusivec4.curios.common.inventory.CurioStacksHandler (plain; no curios inventory here).
package top.theillusivec4.curios.common.inventory;

import net.minecraft.nbt.CompoundTag;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** One slot group of a curios inventory; keeps the data it is given. */
public class CurioStacksHandler implements ICurioStacksHandler {
    private final ICuriosItemHandler itemHandler;
    private final String identifier;
    private CompoundTag data = new CompoundTag();

    public CurioStacksHandler(ICuriosItemHandler itemHandler, String identifier) {
        this.itemHandler = itemHandler;
        this.identifier = identifier;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public CompoundTag serializeNBT() {
        return data;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        this.data = nbt == null ? new CompoundTag() : nbt;
    }
}
