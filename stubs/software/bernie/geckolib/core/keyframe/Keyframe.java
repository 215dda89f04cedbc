// Stand-in for GeckoLib 4's software.bernie.geckolib.core.keyframe.Keyframe (plain; rendering is a no-op).
package software.bernie.geckolib.core.keyframe;

import com.eliotlash.mclib.math.IValue;

public record Keyframe<T extends IValue>(double length, T startValue, T endValue) {
}
