package mod.azure.azurelib.render.layer;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;

/**
 * Extra rendering hooked into a model render by {@link mod.azure.azurelib.render.AzRendererPipeline}.
 */
public interface AzRenderLayer<K, T> {

    /** Called before any bone renders. */
    void preRender(AzRendererPipelineContext<K, T> context);

    /** Called after every bone has rendered. */
    void render(AzRendererPipelineContext<K, T> context);

    /** Called for each bone while the model renders, with the pose at the model's origin. */
    void renderForBone(AzRendererPipelineContext<K, T> context, AzBone bone);
}
