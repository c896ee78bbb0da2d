package mod.azure.azurelib.render;

import com.mojang.math.Matrix4f;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.layer.AzRenderLayer;

/**
 * Renders a baked model and calls its render layers along the way.
 */
public class AzRendererPipeline<K, T> {

    private final List<AzRenderLayer<K, T>> renderLayers = new ArrayList<>();

    /**
     * Adds a layer; layers are called in the order they were added.
     *
     * @return this pipeline, for chaining
     */
    public AzRendererPipeline<K, T> addRenderLayer(AzRenderLayer<K, T> layer) {
        // A null layer is refused here rather than failing in the middle of a render.
        renderLayers.add(Objects.requireNonNull(layer, "layer"));
        return this;
    }

    /** Renders one frame of {@code model} in {@code context}. */
    public void render(AzRendererPipelineContext<K, T> context, AzBakedModel model) {
        // Set before preRender, so every layer sees the consumer already in place.
        context.setVertexConsumer(context.multiBufferSource().m_6299_(context.renderType()));
        for (AzRenderLayer<K, T> layer : renderLayers) {
            layer.preRender(context);
        }
        // Bones come in declaration order.
        for (AzBone bone : model.getBonesByName().values()) {
            // Recorded from the model's origin to the bone's pivot, where layers draw the bone's sockets.
            if (bone.isTrackingMatrices()) {
                // Pivot divided by 16 turns voxels into blocks.
                bone.setLocalSpaceMatrix(
                        Matrix4f.m_27653_(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f));
            }
            // Every layer sees a bone before the next bone is recorded.
            for (AzRenderLayer<K, T> layer : renderLayers) {
                layer.renderForBone(context, bone);
            }
        }
        for (AzRenderLayer<K, T> layer : renderLayers) {
            layer.render(context);
        }
    }
}
