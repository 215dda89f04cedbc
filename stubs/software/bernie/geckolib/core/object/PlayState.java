// Stand-in for GeckoLib 4's software.bernie.geckolib.core.object.PlayState (plain; rendering is a no-op).
package software.bernie.geckolib.core.object;



public enum PlayState {
    CONTINUE,
    STOP
}
