// Stand-in for Curios API's top.theillusivec4.curios.api.type.capability.ICuriosItemHandler (plain; no curios inventory here).
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.nbt.Tag;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

import java.util.Map;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    void setCurios(Map<String, ICurioStacksHandler> map);

    Tag writeTag();

    void readTag(Tag tag);
}
