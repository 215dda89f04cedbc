// Stand-in for GeckoLib 4's software.bernie.geckolib.loading.json.raw.ModelProperties (plain; rendering is a no-op).
package software.bernie.geckolib.loading.json.raw;



public record ModelProperties(String identifier, double textureWidth, double textureHeight,
                              Double visibleBoundsWidth, Double visibleBoundsHeight, double[] visibleBoundsOffset) {
}
