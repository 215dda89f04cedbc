// Stand-in for GeckoLib 4's software.bernie.geckolib.cache.object.GeoBone (plain; rendering is a no-op).
package software.bernie.geckolib.cache.object;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.state.BoneSnapshot;

import java.util.List;

/** A baked bone. Keeps position, rotation, scale, pivot, visibility and matrices as set. */
public class GeoBone implements CoreGeoBone {
    private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ObjectArrayList<>();
    private final List<GeoCube> cubes = new ObjectArrayList<>();
    private final Boolean mirror;
    private final Double inflate;
    private final Boolean dontRender;
    private final Boolean reset;

    private BoneSnapshot initialSnapshot;

    private boolean hidden;
    private boolean childrenHidden = false;

    private float scaleX = 1;
    private float scaleY = 1;
    private float scaleZ = 1;
    private float positionX;
    private float positionY;
    private float positionZ;
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    private float rotX;
    private float rotY;
    private float rotZ;

    private boolean positionChanged = false;
    private boolean rotationChanged = false;
    private boolean scaleChanged = false;
    private final Matrix4f modelSpaceMatrix = new Matrix4f().identity();
    private final Matrix4f localSpaceMatrix = new Matrix4f().identity();
    private final Matrix4f worldSpaceMatrix = new Matrix4f().identity();
    private Matrix3f worldSpaceNormal = new Matrix3f().identity();
    private boolean trackingMatrices;

    public GeoBone(GeoBone parent, String name, Boolean mirror, Double inflate, Boolean dontRender, Boolean reset) {
        this.parent = parent;
        this.name = name;
        this.mirror = mirror;
        this.inflate = inflate;
        this.dontRender = dontRender;
        this.reset = reset;
        this.trackingMatrices = false;
        this.hidden = this.dontRender == Boolean.TRUE;
    }

    @Override public String getName() { return this.name; }
    @Override public GeoBone getParent() { return this.parent; }
    @Override public float getRotX() { return this.rotX; }
    @Override public float getRotY() { return this.rotY; }
    @Override public float getRotZ() { return this.rotZ; }
    @Override public float getPosX() { return this.positionX; }
    @Override public float getPosY() { return this.positionY; }
    @Override public float getPosZ() { return this.positionZ; }
    @Override public float getScaleX() { return this.scaleX; }
    @Override public float getScaleY() { return this.scaleY; }
    @Override public float getScaleZ() { return this.scaleZ; }
    @Override public void setRotX(float value) { this.rotX = value; markRotationAsChanged(); }
    @Override public void setRotY(float value) { this.rotY = value; markRotationAsChanged(); }
    @Override public void setRotZ(float value) { this.rotZ = value; markRotationAsChanged(); }
    @Override public void setPosX(float value) { this.positionX = value; markPositionAsChanged(); }
    @Override public void setPosY(float value) { this.positionY = value; markPositionAsChanged(); }
    @Override public void setPosZ(float value) { this.positionZ = value; markPositionAsChanged(); }
    @Override public void setScaleX(float value) { this.scaleX = value; markScaleAsChanged(); }
    @Override public void setScaleY(float value) { this.scaleY = value; markScaleAsChanged(); }
    @Override public void setScaleZ(float value) { this.scaleZ = value; markScaleAsChanged(); }
    @Override public boolean isHidden() { return this.hidden; }
    @Override public void setHidden(boolean hidden) { this.hidden = hidden; setChildrenHidden(hidden); }
    @Override public void setChildrenHidden(boolean hideChildren) { this.childrenHidden = hideChildren; }
    @Override public void setPivotX(float value) { this.pivotX = value; }
    @Override public void setPivotY(float value) { this.pivotY = value; }
    @Override public void setPivotZ(float value) { this.pivotZ = value; }
    @Override public float getPivotX() { return this.pivotX; }
    @Override public float getPivotY() { return this.pivotY; }
    @Override public float getPivotZ() { return this.pivotZ; }
    @Override public boolean isHidingChildren() { return this.childrenHidden; }
    @Override public void markScaleAsChanged() { this.scaleChanged = true; }
    @Override public void markRotationAsChanged() { this.rotationChanged = true; }
    @Override public void markPositionAsChanged() { this.positionChanged = true; }
    @Override public boolean hasScaleChanged() { return this.scaleChanged; }
    @Override public boolean hasRotationChanged() { return this.rotationChanged; }
    @Override public boolean hasPositionChanged() { return this.positionChanged; }
    @Override public void resetStateChanges() { this.scaleChanged = false; this.rotationChanged = false; this.positionChanged = false; }
    @Override public BoneSnapshot getInitialSnapshot() { return this.initialSnapshot; }
    @Override public List<GeoBone> getChildBones() { return this.children; }
    @Override public void saveInitialSnapshot() { if (this.initialSnapshot == null) this.initialSnapshot = new BoneSnapshot(this); }

    public List<GeoCube> getCubes() { return this.cubes; }

    public boolean isTrackingMatrices() { return trackingMatrices; }
    public void setTrackingMatrices(boolean trackingMatrices) { this.trackingMatrices = trackingMatrices; }
    public Matrix4f getModelSpaceMatrix() { setTrackingMatrices(true); return this.modelSpaceMatrix; }
    public void setModelSpaceMatrix(Matrix4f matrix) { this.modelSpaceMatrix.set(matrix); }
    public Matrix4f getLocalSpaceMatrix() { setTrackingMatrices(true); return this.localSpaceMatrix; }
    public void setLocalSpaceMatrix(Matrix4f matrix) { this.localSpaceMatrix.set(matrix); }
    public Matrix4f getWorldSpaceMatrix() { setTrackingMatrices(true); return this.worldSpaceMatrix; }
    public void setWorldSpaceMatrix(Matrix4f matrix) { this.worldSpaceMatrix.set(matrix); }
    public Matrix3f getWorldSpaceNormal() { return worldSpaceNormal; }
    public void setWorldSpaceNormal(Matrix3f matrix) { this.worldSpaceNormal = matrix; }

    @Override
    public String toString() {
        return "GeoBone[" + name + "]";
    }
}
