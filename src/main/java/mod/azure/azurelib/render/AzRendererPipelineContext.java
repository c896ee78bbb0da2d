/*
 * Holds the inputs of one model render, fixed at construction, along with the one mutable piece,
 * the vertex consumer. AzRendererPipeline.render sets that consumer from multiBufferSource for
 * renderType before any layer runs, and layers read the rest from here for every hook.
 */
package mod.azure.azurelib.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * The state of one model render of an animatable of type {@code T}.
 */
public class AzRendererPipelineContext<K, T> {

    private final T animatable;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final RenderType renderType;
    private final int packedLight;
    private final int packedOverlay;
    /**
     * Null from construction until the pipeline's render sets it, so reading it from outside a
     * render gives null.
     */
    private VertexConsumer vertexConsumer;

    public AzRendererPipelineContext(T animatable, PoseStack poseStack, MultiBufferSource multiBufferSource,
                                     RenderType renderType, int packedLight, int packedOverlay) {
        this.animatable = animatable;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.renderType = renderType;
        this.packedLight = packedLight;
        this.packedOverlay = packedOverlay;
    }

    public T animatable() {
        return animatable;
    }

    public PoseStack poseStack() {
        return poseStack;
    }

    public MultiBufferSource multiBufferSource() {
        return multiBufferSource;
    }

    /** The model's render type. */
    public RenderType renderType() {
        return renderType;
    }

    public int packedLight() {
        return packedLight;
    }

    public int packedOverlay() {
        return packedOverlay;
    }

    /** The vertex consumer the model draws into. */
    public VertexConsumer vertexConsumer() {
        return vertexConsumer;
    }

    /**
     * Replaces the consumer for the whole context, so each later layer call in the same render
     * draws into the new one.
     */
    public void setVertexConsumer(VertexConsumer vertexConsumer) {
        this.vertexConsumer = vertexConsumer;
    }
}
