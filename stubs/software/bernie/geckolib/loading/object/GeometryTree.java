// Stand-in for GeckoLib 4's software.bernie.geckolib.loading.object.GeometryTree (plain; rendering is a no-op).
package software.bernie.geckolib.loading.object;

import software.bernie.geckolib.loading.json.raw.Model;

public record GeometryTree(Model model) {
    public static GeometryTree fromModel(Model model) {
        return new GeometryTree(model);
    }
}
