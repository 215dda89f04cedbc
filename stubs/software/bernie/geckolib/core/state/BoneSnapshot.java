// Stand-in for GeckoLib 4's software.bernie.geckolib.core.state.BoneSnapshot (plain; rendering is a no-op).
package software.bernie.geckolib.core.state;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** A copy of a bone's position, rotation and scale. */
public class BoneSnapshot {
    private final CoreGeoBone bone;
    private double scaleValueX, scaleValueY, scaleValueZ;
    private double offsetPosX, offsetPosY, offsetPosZ;
    private double rotValueX, rotValueY, rotValueZ;
    private double rotAnimationStartTick, posAnimationStartTick, scaleAnimationStartTick;
    private boolean rotAnimInProgress = true, posAnimInProgress = true, scaleAnimInProgress = true;

    public BoneSnapshot(CoreGeoBone bone) {
        this.bone = bone;
        // A null bone leaves every value at zero in this stub, whereas GeckoLib reads the bone
        // without a check, so null there throws.
        if (bone != null) {
            this.rotValueX = bone.getRotX();
            this.rotValueY = bone.getRotY();
            this.rotValueZ = bone.getRotZ();
            this.offsetPosX = bone.getPosX();
            this.offsetPosY = bone.getPosY();
            this.offsetPosZ = bone.getPosZ();
            this.scaleValueX = bone.getScaleX();
            this.scaleValueY = bone.getScaleY();
            this.scaleValueZ = bone.getScaleZ();
        }
    }

    public static BoneSnapshot copy(BoneSnapshot snapshot) {
        BoneSnapshot c = new BoneSnapshot(snapshot.bone);
        c.scaleValueX = snapshot.scaleValueX; c.scaleValueY = snapshot.scaleValueY; c.scaleValueZ = snapshot.scaleValueZ;
        c.offsetPosX = snapshot.offsetPosX; c.offsetPosY = snapshot.offsetPosY; c.offsetPosZ = snapshot.offsetPosZ;
        c.rotValueX = snapshot.rotValueX; c.rotValueY = snapshot.rotValueY; c.rotValueZ = snapshot.rotValueZ;
        return c;
    }

    public CoreGeoBone getBone() { return bone; }
    public float getScaleX() { return (float) scaleValueX; }
    public float getScaleY() { return (float) scaleValueY; }
    public float getScaleZ() { return (float) scaleValueZ; }
    public float getOffsetX() { return (float) offsetPosX; }
    public float getOffsetY() { return (float) offsetPosY; }
    public float getOffsetZ() { return (float) offsetPosZ; }
    public float getRotX() { return (float) rotValueX; }
    public float getRotY() { return (float) rotValueY; }
    public float getRotZ() { return (float) rotValueZ; }
}
