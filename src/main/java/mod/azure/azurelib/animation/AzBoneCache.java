package mod.azure.azurelib.animation;

import mod.azure.azurelib.model.AzBakedModel;

/**
 * The bones an animator drives: those of one baked model.
 */
public final class AzBoneCache {

    /**
     * Fixed at construction; a new model needs a new cache, as setActiveModel builds.
     */
    private final AzBakedModel bakedModel;

    public AzBoneCache(AzBakedModel bakedModel) {
        this.bakedModel = bakedModel;
    }

    public AzBakedModel getBakedModel() {
        return bakedModel;
    }
}
