// Stand-in for GeckoLib 4's software.bernie.geckolib.loading.object.BakedAnimations (plain; rendering is a no-op).
package software.bernie.geckolib.loading.object;

import software.bernie.geckolib.core.animation.Animation;

import java.util.Map;

public record BakedAnimations(Map<String, Animation> animations) {
    public Animation getAnimation(String name) {
        return animations.get(name);
    }
}
