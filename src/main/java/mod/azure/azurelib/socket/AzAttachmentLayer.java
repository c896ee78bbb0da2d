/*
 * Keeps attachments registered per socket and draws them while the model renders, one bone at a
 * time. A socket that names a locator is filed by locator name; otherwise it is filed by bone
 * name. When a bone is rendered, its own entries are drawn first, then the entries for each of its
 * locators. Each draw saves the pose, moves to the bone pivot, applies offsets and rotations, and
 * restores the pose afterwards. After anything is drawn, the model's vertex consumer is fetched
 * again. preRender and render do nothing.
 */
package mod.azure.azurelib.socket;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.AzBoneLocator;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.layer.AzRenderLayer;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link AzRenderLayer} that renders registered {@link AzAttachment}s at their {@link AzBoneSocket} transforms.
 *
 * <pre>{@code
 * new AzAttachmentLayer<MyEntity, MyEntity>()
 *         .attach(socket, AzAttachment.item(e -> e.getMainHandItem(), ItemTransforms.TransformType.GROUND))
 * }</pre>
 */
public class AzAttachmentLayer<K, T> implements AzRenderLayer<K, T> {

    /**
     * Pairs a socket with its attachment, so the socket's offsets and rotations are still at hand
     * when the attachment is drawn.
     */
    private record Entry<T>(AzBoneSocket socket, AzAttachment<T> attachment) {}

    /**
     * Keyed by bone name, only for sockets without a locator. Each list keeps registration order,
     * and attaching the same pair twice draws it twice.
     */
    private final Map<String, List<Entry<T>>> byBone = new HashMap<>();
    /**
     * Keyed by locator name. Lookup goes through the locators of the bone being rendered, so an
     * entry draws for every rendered bone that has a locator with that name.
     */
    private final Map<String, List<Entry<T>>> byLocator = new HashMap<>();

    /**
     * Attaches {@code attachment} at {@code socket}.
     *
     * @return this layer, for chaining
     */
    public AzAttachmentLayer<K, T> attach(AzBoneSocket socket, AzAttachment<T> attachment) {
        Objects.requireNonNull(socket, "socket");
        Objects.requireNonNull(attachment, "attachment");
        Entry<T> entry = new Entry<>(socket, attachment);
        // A locator takes precedence, and the socket's bone name is then not used by this layer.
        if (socket.locator() != null) {
            byLocator.computeIfAbsent(socket.locator(), l -> new ArrayList<>()).add(entry);
        } else {
            byBone.computeIfAbsent(socket.bone(), b -> new ArrayList<>()).add(entry);
        }
        return this;
    }

    @Override
    public void preRender(AzRendererPipelineContext<K, T> context) {
    }

    @Override
    public void render(AzRendererPipelineContext<K, T> context) {
    }

    @Override
    public void renderForBone(AzRendererPipelineContext<K, T> context, AzBone bone) {
        // Runs mid-model-render, so after an attachment has drawn, restore the model's own vertex consumer.
        boolean needsRestore = false;

        List<Entry<T>> onBone = byBone.get(bone.getName());
        if (onBone != null) {
            for (Entry<T> entry : onBone) {
                renderAt(context, bone, null, entry);
            }
            needsRestore = true;
        }

        // The emptiness checks skip the locator loop for layers or bones that have no locators.
        if (!byLocator.isEmpty() && !bone.getLocators().isEmpty()) {
            for (AzBoneLocator locator : bone.getLocators().values()) {
                List<Entry<T>> onLocator = byLocator.get(locator.name());
                if (onLocator == null)
                    continue;
                for (Entry<T> entry : onLocator) {
                    renderAt(context, bone, locator, entry);
                }
                needsRestore = true;
            }
        }

        // The consumer is only fetched again when at least one attachment was drawn for this bone,
        // so bones without attachments cost nothing here.
        if (needsRestore) {
            context.setVertexConsumer(context.multiBufferSource()
                    .m_6299_(context.renderType()));
        }
    }

    /**
     * The pose saved before the try is restored in finally, so an attachment that throws still
     * leaves the stack balanced for the rest of the model.
     */
    private void renderAt(AzRendererPipelineContext<K, T> context, AzBone bone,
            @Nullable AzBoneLocator locator, Entry<T> entry) {
        PoseStack poseStack = context.poseStack();
        AzBoneSocket socket = entry.socket();

        poseStack.m_85836_();
        try {
            // Move to the bone's pivot (given in voxels), then apply the locator's offset and rotation first and the
            // socket's second.
            poseStack.m_85837_(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);

            // Locator and socket offsets are summed before one translation. For example, a locator
            // x of 2 plus a socket x of 1 gives 3, which translates by -3/16 = -0.1875.
            if (locator != null) {
                place(poseStack, locator.offsetX() + socket.offsetX(),
                        locator.offsetY() + socket.offsetY(),
                        locator.offsetZ() + socket.offsetZ());
                rotate(poseStack, locator.rotationX(), locator.rotationY(), locator.rotationZ());
            } else {
                place(poseStack, socket.offsetX(), socket.offsetY(), socket.offsetZ());
            }
            // The socket rotation comes after the locator's, so it turns the attachment relative
            // to the locator's frame.
            rotate(poseStack, socket.rotationX(), socket.rotationY(), socket.rotationZ());

            entry.attachment().render(context, bone);
        } finally {
            poseStack.m_85849_();
        }
    }

    // Voxel offsets into model units, with x mirrored.
    private static void place(PoseStack poseStack, float x, float y, float z) {
        // An all-zero offset adds no translation.
        if (x != 0 || y != 0 || z != 0) {
            poseStack.m_85837_(-x / 16f, y / 16f, z / 16f);
        }
    }

    /**
     * Angles are in degrees and are applied Z, then Y, then X, with Y and X negated. rotateBasis
     * follows this same convention, so resolved sockets line up with what is drawn.
     */
    private static void rotate(PoseStack poseStack, float rotX, float rotY, float rotZ) {
        if (rotZ != 0)
            poseStack.m_85845_(Vector3f.f_122227_.m_122240_(rotZ));
        if (rotY != 0)
            poseStack.m_85845_(Vector3f.f_122225_.m_122240_(-rotY));
        if (rotX != 0)
            poseStack.m_85845_(Vector3f.f_122223_.m_122240_(-rotX));
    }

}
