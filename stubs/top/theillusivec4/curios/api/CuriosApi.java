// Stand-in for Curios API's top.theillusivec4.curios.api.CuriosApi (plain; no curios inventory here).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private CuriosApi() {
    }

    /** The entity's curios inventory: none in this stand-in. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        return LazyOptional.empty();
    }
}
