// Stand-in for GeckoLib 4's software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer (plain; rendering is a no-op).
package software.bernie.geckolib.renderer.layer;

import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Layer that draws the "_glowmask" texture fullbright (no-op here). */
public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    protected RenderType getRenderType(T animatable) {
        return null;
    }
}
