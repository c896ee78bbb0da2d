package mod.azure.azurelib.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * A model's bones, by name in declaration order.
 */
public class AzBakedModel {

    private final Map<String, AzBone> bonesByName = new LinkedHashMap<>();

    public AzBakedModel(AzBone... bones) {
        for (AzBone bone : bones) {
            bonesByName.put(bone.getName(), bone);
        }
    }

    /** The bone named {@code name}, or null. */
    @Nullable
    public AzBone getBoneOrNull(String name) {
        return bonesByName.get(name);
    }

    /** Every bone by name, in declaration order. */
    public Map<String, AzBone> getBonesByName() {
        return Collections.unmodifiableMap(bonesByName);
    }
}
