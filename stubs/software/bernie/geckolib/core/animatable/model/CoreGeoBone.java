// Stand-in for GeckoLib 4's software.bernie.geckolib.core.animatable.model.CoreGeoBone (plain; rendering is a no-op).
package software.bernie.geckolib.core.animatable.model;

import software.bernie.geckolib.core.state.BoneSnapshot;

import java.util.List;

/** A bone: position, rotation, scale, pivot and visibility, read back as set. */
public interface CoreGeoBone {
    String getName();
    CoreGeoBone getParent();
    float getRotX();
    float getRotY();
    float getRotZ();
    float getPosX();
    float getPosY();
    float getPosZ();
    float getScaleX();
    float getScaleY();
    float getScaleZ();
    void setRotX(float value);
    void setRotY(float value);
    void setRotZ(float value);
    void setPosX(float value);
    void setPosY(float value);
    void setPosZ(float value);
    void setScaleX(float value);
    void setScaleY(float value);
    void setScaleZ(float value);
    void setPivotX(float value);
    void setPivotY(float value);
    void setPivotZ(float value);
    float getPivotX();
    float getPivotY();
    float getPivotZ();
    boolean isHidden();
    boolean isHidingChildren();
    void setHidden(boolean hidden);
    void setChildrenHidden(boolean hideChildren);
    void saveInitialSnapshot();
    void markScaleAsChanged();
    void markRotationAsChanged();
    void markPositionAsChanged();
    boolean hasScaleChanged();
    boolean hasRotationChanged();
    boolean hasPositionChanged();
    void resetStateChanges();
    BoneSnapshot getInitialSnapshot();
    List<? extends CoreGeoBone> getChildBones();
}
