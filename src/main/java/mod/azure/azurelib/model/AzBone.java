package mod.azure.azurelib.model;

import com.mojang.math.Matrix4f;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One bone of a {@link AzBakedModel}: its pivot in voxels, its locators, and the local-space matrix recorded by the
 * last render while the bone tracks matrices.
 */
public class AzBone {

    private final String name;
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    private final Map<String, AzBoneLocator> locators;
    /**
     * False at first; the pipeline records a matrix only while this is true.
     */
    private boolean trackingMatrices;
    /** The identity until a render records the bone's matrix. */
    private Matrix4f localSpaceMatrix = Matrix4f.m_27653_(0f, 0f, 0f);

    public AzBone(String name, float pivotX, float pivotY, float pivotZ, AzBoneLocator... locators) {
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        Map<String, AzBoneLocator> byName = new LinkedHashMap<>();
        for (AzBoneLocator locator : locators) {
            // A repeated locator name replaces the earlier one but keeps its first place.
            byName.put(locator.name(), locator);
        }
        // Wrapped once: the layer reads the locators of every bone on every frame.
        this.locators = Collections.unmodifiableMap(byName);
    }

    public String getName() {
        return name;
    }

    /**
     * In voxels; the pipeline divides by 16, so 22 becomes 1.375 blocks.
     */
    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    /** The locators by name, in declaration order. */
    public Map<String, AzBoneLocator> getLocators() {
        return locators;
    }

    /** Whether renders record this bone's local-space matrix. */
    public boolean isTrackingMatrices() {
        return trackingMatrices;
    }

    public void setTrackingMatrices(boolean trackingMatrices) {
        this.trackingMatrices = trackingMatrices;
    }

    /** The bone's transform from the model's origin, as the last render recorded it. */
    public Matrix4f getLocalSpaceMatrix() {
        // The stored instance, not a copy; the pipeline replaces it rather than editing it.
        return localSpaceMatrix;
    }

    public void setLocalSpaceMatrix(Matrix4f localSpaceMatrix) {
        this.localSpaceMatrix = localSpaceMatrix;
    }
}
