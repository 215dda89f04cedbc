// Stand-in for GeckoLib 4's software.bernie.geckolib.cache.object.GeoCube (plain; rendering is a no-op).
package software.bernie.geckolib.cache.object;

import net.minecraft.world.phys.Vec3;

public record GeoCube(GeoQuad[] quads, Vec3 pivot, Vec3 rotation, Vec3 size, double inflate, boolean mirror) {
}
