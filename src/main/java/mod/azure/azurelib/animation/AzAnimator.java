package mod.azure.azurelib.animation;

import mod.azure.azurelib.model.AzBakedModel;

import org.jetbrains.annotations.Nullable;

/**
 * Drives the bones of a baked model for an animatable of type {@code T}.
 */
public class AzAnimator<K, T> {

    /**
     * Null until setActiveModel; each call replaces it.
     */
    @Nullable
    private AzAnimatorContext context;

    /** The context, or null until a model is set. */
    @Nullable
    public AzAnimatorContext context() {
        return context;
    }

    /** Makes {@code bakedModel} the model this animator drives. */
    public void setActiveModel(AzBakedModel bakedModel) {
        // A fresh context per model, so a bone cache never outlives its model.
        this.context = new AzAnimatorContext(new AzBoneCache(bakedModel));
    }
}
