// Stand-in for GeckoLib 4's software.bernie.geckolib.cache.object.GeoQuad (plain; rendering is a no-op).
package software.bernie.geckolib.cache.object;

import net.minecraft.core.Direction;
import org.joml.Vector3f;

public record GeoQuad(GeoVertex[] vertices, Vector3f normal, Direction direction) {
}
