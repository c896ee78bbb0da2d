/*
 * Checks that an AzAttachmentLayer added to an AzRendererPipeline draws items, blocks and custom
 * attachments at bone sockets while the model renders. Each test chains attach calls onto a layer
 * and runs it through render. It then reads the draws recorded by the item and block renderers
 * that Minecraft's single static instance hands out, and pushes known points through each recorded
 * pose with assertAt. Expected positions are in blocks, a sixteenth of the voxel numbers given to
 * bones and sockets. The last test covers empty or null results, a throwing attachment and null
 * arguments.
 */
package mod.azure.azurelib.socket;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector4f;

import java.util.ArrayList;
import java.util.List;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.AzBoneLocator;
import mod.azure.azurelib.render.AzRendererPipeline;
import mod.azure.azurelib.render.AzRendererPipelineContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.ItemTransforms.TransformType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AzAttachmentLayerTest {

    private static final float EPS = 1e-5f;
    private static final RenderType ENTITY = new RenderType("entity", VertexFormat.Mode.QUADS, false);

    private final ItemRenderer items = Minecraft.m_91087_().m_91291_();
    private final BlockRenderDispatcher blocks = Minecraft.m_91087_().m_91289_();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    /**
     * Only "arm" carries a locator ("tip"), so sockets that name "tip" are placed through it and
     * the others through the bare bone pivots.
     */
    private final AzBakedModel model = new AzBakedModel(new AzBone("body", 0, 12, 0),
            new AzBone("arm", 4, 20, 0, new AzBoneLocator("tip", 2, -8, 1, 0, 0, 90)));
    private final ItemStack sword = new ItemStack(new Item(), 1);

    /**
     * The renderers come from one static Minecraft instance and keep their draw lists across
     * tests, so each test starts from empty lists.
     */
    @BeforeEach
    void clearDraws() {
        items.draws.clear();
        blocks.draws.clear();
    }

    /**
     * Builds the context with the ENTITY type, a fixed light and the overlay value that the first
     * test expects back on every draw, renders the model with only this layer, and returns the
     * context so a test can see which vertex consumer it ends with.
     */
    private <T> AzRendererPipelineContext<T, T> render(T animatable, PoseStack poseStack,
                                                       AzAttachmentLayer<T, T> layer) {
        AzRendererPipelineContext<T, T> context = new AzRendererPipelineContext<>(animatable, poseStack, buffers,
                ENTITY, 0xF000F0, OverlayTexture.f_118083_);
        new AzRendererPipeline<T, T>().addRenderLayer(layer).render(context, model);
        return context;
    }

    /**
     * Treats (px, py, pz) as a point with w = 1, so the pose's translation applies, and compares
     * only x, y and z within EPS.
     */
    private static void assertAt(float x, float y, float z, Matrix4f pose, float px, float py, float pz) {
        Vector4f point = new Vector4f();
        point.m_123602_(px, py, pz, 1);
        point.m_123607_(pose);
        assertArrayEquals(new float[] {x, y, z}, new float[] {point.m_123601_(), point.m_123615_(),
                point.m_123616_()}, EPS);
    }

    @Test
    void attachmentsDrawAtTheirSocketsWhileTheModelRenders() {
        LivingEntity entity = new LivingEntity(new Level(true));
        List<String> order = new ArrayList<>();
        // Offset (8, 4, 0) with no locator and no hitbox, so the sword sits off the body pivot.
        AzBoneSocket body = new AzBoneSocket("body", null, 8, 4, 0, 0, 0, 0, null);
        AzAttachmentLayer<LivingEntity, LivingEntity> layer = new AzAttachmentLayer<LivingEntity, LivingEntity>()
                .attach(body, AzAttachment.item(e -> sword, TransformType.GROUND))
                .attach(body, (context, bone) -> {
                    // Appending to order proves that this second attachment on the same socket
                    // ran, and ran once.
                    order.add("second");
                    // An attachment may switch buffers; the model gets its own back afterwards.
                    context.setVertexConsumer(buffers.m_6299_(new RenderType("glow", VertexFormat.Mode.QUADS, true)));
                })
                .attach(new AzBoneSocket("ignored", "tip", 0, 0, 0, 0, 0, 0, null),
                        AzAttachment.block(e -> new BlockState()));
        // The third socket names a bone the model lacks, yet the block below is placed at the
        // "tip" locator, so here the locator decides where it goes.
        AzRendererPipelineContext<LivingEntity, LivingEntity> context = render(entity, new PoseStack(), layer);

        assertEquals(1, items.draws.size());
        ItemRenderer.Draw item = items.draws.get(0);
        assertEquals(List.of(entity, sword, TransformType.GROUND, entity.f_19853_, 0xF000F0, OverlayTexture.f_118083_,
                entity.m_142049_()), List.of(item.entity(), item.stack(), item.type(), item.level(), item.light(),
                item.overlay(), item.seed()));
        // Pivot (0, 12, 0) plus the offset (8, 4, 0), in voxels with x mirrored.
        assertAt(-0.5f, 1f, 0f, item.pose(), 0, 0, 0);
        // Only one entry, so each attachment ran once even though two share a socket.
        assertEquals(List.of("second"), order);

        // Half size, centred on the locator: pivot (4, 20, 0) plus (2, -8, 1), turned 90 degrees about z.
        Matrix4f block = blocks.draws.get(0).pose();
        // Tracing x: pivot 4 minus locator offset 2 is 2 voxels, giving 0.125. y is 20 - 8 = 12,
        // giving 0.75, and z is 1, giving 0.0625. The block's centre (0.5, 0.5, 0.5) lands there.
        assertAt(0.125f, 0.75f, 0.0625f, block, 0.5f, 0.5f, 0.5f);
        // One unit further along the block's x axis moves the point 0.5 along world y, which shows
        // both the half scale and the 90-degree turn about z.
        assertAt(0.125f, 0.75f + 0.5f, 0.0625f, block, 1.5f, 0.5f, 0.5f);
        assertEquals(OverlayTexture.f_118083_, blocks.draws.get(0).overlay());

        // m_6299_ returns the same recorder for the same RenderType, so assertSame proves the
        // context got the ENTITY consumer back after the "glow" switch.
        assertSame(buffers.m_6299_(ENTITY), context.vertexConsumer());
    }

    @Test
    void itemsOnOtherAnimatablesUseTheirHashAsSeedAndRenderInAttachOrder() {
        Object animatable = new Object();
        AzBoneSocket arm = new AzBoneSocket("arm", null, 0, 0, 0, 0, 0, 0, null);
        ItemStack shield = new ItemStack(new Item(), 1);
        render(animatable, new PoseStack(), new AzAttachmentLayer<Object, Object>()
                .attach(arm, AzAttachment.item(o -> sword, TransformType.FIXED))
                .attach(arm, AzAttachment.item(o -> shield, TransformType.FIXED)));

        // Draws appear in attach order, sword first.
        assertEquals(List.of(sword, shield), items.draws.stream().map(ItemRenderer.Draw::stack).toList());
        ItemRenderer.Draw draw = items.draws.get(0);
        // With a plain Object there is no entity, so the item goes through the draw that takes no
        // entity or level.
        assertNull(draw.entity());
        assertEquals(animatable.hashCode(), draw.seed());
        // The arm pivot (4, 20, 0) divided by 16 gives (0.25, 1.25, 0). The pivot's x keeps its
        // sign here, while the body test's offset of 8 became -0.5.
        assertAt(0.25f, 1.25f, 0f, draw.pose(), 0, 0, 0);
    }

    @Test
    void attachmentRules() {
        AzBoneSocket body = new AzBoneSocket("body", null, 0, 0, 0, 0, 0, 0, null);
        render(new Object(), new PoseStack(), new AzAttachmentLayer<Object, Object>()
                .attach(body, AzAttachment.item(o -> new ItemStack(new Item(), 0), TransformType.NONE))
                .attach(body, AzAttachment.item(o -> null, TransformType.NONE))
                .attach(body, AzAttachment.block(o -> null)));
        // A stack with count 0, a null stack and a null block state each lead to no draw at all.
        assertEquals(List.of(), items.draws);
        assertEquals(List.of(), blocks.draws);

        // A throwing attachment still leaves the pose stack as it was.
        PoseStack poseStack = new PoseStack();
        PoseStack.Pose pose = poseStack.m_85850_();
        AzAttachmentLayer<Object, Object> throwing = new AzAttachmentLayer<Object, Object>()
                .attach(new AzBoneSocket("arm", null, 3, 0, 0, 0, 45, 0, null), (context, bone) -> {
                    throw new IllegalStateException("broken attachment");
                });
        assertThrows(IllegalStateException.class, () -> render(new Object(), poseStack, throwing));
        // Translate and rotate change the top Pose's matrix in place. Checking the same Pose
        // object proves the push was popped, and the identity check below proves the original
        // matrix was not changed.
        assertSame(pose, poseStack.m_85850_());
        assertAt(0, 0, 0, pose.m_85861_(), 0, 0, 0);

        // Null suppliers, a null transform type and a null attachment are each refused with
        // NullPointerException when the attachment or layer is built, not when it is drawn.
        assertThrows(NullPointerException.class, () -> AzAttachment.item(null, TransformType.NONE));
        assertThrows(NullPointerException.class, () -> AzAttachment.item(o -> sword, null));
        assertThrows(NullPointerException.class, () -> AzAttachment.block(null));
        assertThrows(NullPointerException.class, () -> new AzAttachmentLayer<>().attach(body, null));
    }
}
