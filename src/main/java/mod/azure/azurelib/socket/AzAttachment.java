package mod.azure.azurelib.socket;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Objects;
import java.util.function.Function;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * What to render at a bone socket.
 *
 * <p>The renderer positions and rotates the {@link PoseStack} at the
 * socket before invoking {@link #render}, so an attachment just draws its content in model space, e.g.:
 *
 * <pre>{@code
 * AzAttachment.item(i -> new ItemStack(Items.TRIDENT), ItemTransforms.TransformType.GROUND)
 * AzAttachment.block(i -> Blocks.TORCH.defaultBlockState())
 * (ctx, bone) -> { ...any VertexConsumer work... }
 * }</pre>
 */
@FunctionalInterface
public interface AzAttachment<T> {

    /**
     * Renders the attachment. The matrix is already at the socket.
     */
    void render(AzRendererPipelineContext<?, T> context, AzBone socket);

    /**
     * Renders the item returned by {@code stack}; nothing is drawn when it is null or empty. Living animatables render
     * it as held by that entity.
     */
    static <T> AzAttachment<T> item(Function<T, ItemStack> stack, ItemTransforms.TransformType displayContext) {
        // Null arguments fail when the attachment is built, not in the middle of a frame.
        Objects.requireNonNull(stack, "stack");
        Objects.requireNonNull(displayContext, "displayContext");
        return (context, socket) -> {
            T object = context.animatable();
            ItemStack itemStack = stack.apply(object);
            // A null or empty stack returns before the item renderer is fetched, so nothing is
            // drawn.
            if (itemStack == null || itemStack.m_41619_())
                return;

            ItemRenderer renderer = Minecraft.m_91087_().m_91291_();
            // Living animatables take the entity overload, so the item is drawn as held by that
            // entity.
            if (object instanceof LivingEntity entity) {
                renderer.m_174242_(entity, itemStack, displayContext, false, context.poseStack(),
                        context.multiBufferSource(), entity.f_19853_, context.packedLight(),
                        context.packedOverlay(), entity.m_142049_());
            } else {
                // Other animatables pass their hashCode as the final argument, so the same object
                // gives the same value every frame.
                renderer.m_174269_(itemStack, displayContext, context.packedLight(), context.packedOverlay(),
                        context.poseStack(), context.multiBufferSource(), object.hashCode());
            }
        };
    }

    /**
     * Renders the {@link BlockState} returned by {@code state} as a block model at half size, centred on the socket.
     * Nothing is drawn when it is null.
     */
    static <T> AzAttachment<T> block(Function<T, BlockState> state) {
        Objects.requireNonNull(state, "state");
        return (context, socket) -> {
            BlockState blockState = state.apply(context.animatable());
            if (blockState == null)
                return;

            PoseStack poseStack = context.poseStack();
            poseStack.m_85836_();
            // The block model spans 0 to 1, so after scaling by 0.5 and shifting by -0.25 it spans
            // -0.25 to 0.25, centred on the socket.
            poseStack.m_85837_(-0.25, -0.25, -0.25);
            poseStack.m_85841_(0.5f, 0.5f, 0.5f);
            Minecraft.m_91087_().m_91289_().m_110912_(blockState, poseStack,
                    context.multiBufferSource(), context.packedLight(), OverlayTexture.f_118083_);
            // Matches the call before the translate, so the shift and scale do not carry over to
            // later drawing at the socket.
            poseStack.m_85849_();
        };
    }

}
