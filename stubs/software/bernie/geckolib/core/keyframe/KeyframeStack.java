// Stand-in for GeckoLib 4's software.bernie.geckolib.core.keyframe.KeyframeStack (plain; rendering is a no-op).
package software.bernie.geckolib.core.keyframe;

import java.util.ArrayList;
import java.util.List;

public record KeyframeStack<T extends Keyframe<?>>(List<T> xKeyframes, List<T> yKeyframes, List<T> zKeyframes) {
    public KeyframeStack() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }
}
