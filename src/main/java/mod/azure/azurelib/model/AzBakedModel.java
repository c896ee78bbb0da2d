package mod.azure.azurelib.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * A model's bones, by name in declaration order.
 */
public class AzBakedModel {

    private final Map<String, AzBone> bonesByName;

    public AzBakedModel(AzBone... bones) {
        Map<String, AzBone> byName = new LinkedHashMap<>();
        for (AzBone bone : bones) {
            // A repeated name replaces the earlier bone but keeps its first place in the order.
            byName.put(bone.getName(), bone);
        }
        // Wrapped once: every render and every socket resolve reads it.
        this.bonesByName = Collections.unmodifiableMap(byName);
    }

    /** The bone named {@code name}, or null. */
    @Nullable
    public AzBone getBoneOrNull(String name) {
        return bonesByName.get(name);
    }

    /** Every bone by name, in declaration order. */
    public Map<String, AzBone> getBonesByName() {
        // The unmodifiable view itself: callers can read it but not change it.
        return bonesByName;
    }
}
