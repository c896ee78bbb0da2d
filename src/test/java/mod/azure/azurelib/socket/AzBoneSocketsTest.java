/*
 * Checks how AzBoneSockets.resolve and position turn a socket into a world position and a 3x3
 * basis for an entity whose animator is attached through AzAnimatorAccessor. On a server level the
 * socket resolves through a hitbox declared with AzHitboxes. On a client level the first lookup
 * switches the bone to tracking matrices and falls back to that hitbox. After an AzAttachmentLayer
 * render, a lookup matches the pose the layer drew with. When nothing resolves, resolve gives
 * false and position gives null.
 */
package mod.azure.azurelib.socket;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.AzBoneLocator;
import mod.azure.azurelib.render.AzRendererPipeline;
import mod.azure.azurelib.render.AzRendererPipelineContext;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AzBoneSocketsTest {

    private static final float EPS = 1e-5f;

    static {
        // Runs once when the class loads, before any test, so "grip" exists for every
        // LivingEntity. Its 1.2 shows up as y 3.2 above the entity's y of 2.
        AzHitboxes.declare(LivingEntity.class, "grip", 0.3, 1.2, 0.2);
    }

    private final AzBakedModel model = new AzBakedModel(new AzBone("body", 0, 12, 0),
            new AzBone("arm", 4, 20, 0, new AzBoneLocator("tip", 2, -8, 1, 0, 90, 0)));

    private static LivingEntity entity(boolean clientSide, AzBakedModel model) {
        LivingEntity entity = new LivingEntity(new Level(clientSide));
        // Only x moves between old and new values, so x is 0.5 at partial tick 0.5 and 1 at
        // partial tick 1, while y stays 2 and z stays 3.
        entity.xo = 0;
        entity.x = 1;
        entity.y = entity.yo = 2;
        entity.z = entity.zo = 3;
        entity.yRot = 90;
        AzAnimator<LivingEntity, LivingEntity> animator = new AzAnimator<>();
        // A null model leaves the animator with no active model, for the no-model case.
        if (model != null) {
            animator.setActiveModel(model);
        }
        AzAnimatorAccessor.attach(entity, animator);
        return entity;
    }

    private static void assertVec(double x, double y, double z, Vec3 actual) {
        assertArrayEquals(new double[] {x, y, z}, new double[] {actual.f_82479_, actual.f_82480_, actual.f_82481_},
                EPS);
    }

    @Test
    void serverLevelResolvesThroughTheTurnedHitbox() {
        LivingEntity entity = entity(false, model);
        AzBoneSocket socket = new AzBoneSocket("arm", null, 4, 0, 0, 0, 0, 90, "grip");
        AzSocketTransform dest = new AzSocketTransform();

        // dest.basis() holds three axis vectors of three floats each, the layout the client test
        // compares against the drawn matrix's columns.
        assertTrue(AzBoneSockets.resolve(entity, socket, 1f, dest));
        // Yaw 90 faces -x: the box's x axis turns to +z and its z axis to -x. The offset is not applied.
        assertVec(1 - 0.2, 3.2, 3 + 0.3, dest.position());
        // Turned by 90 degrees about z: x axis to the box's y axis, y axis to the box's -x axis.
        assertArrayEquals(new float[] {0, 1, 0, 0, 0, -1, -1, 0, 0}, dest.basis(), EPS);
    }

    @Test
    void clientLevelResolvesThroughTheBoneWhereTheLayerDrawsIt() {
        LivingEntity entity = entity(true, model);
        AzBoneSocket socket = new AzBoneSocket("arm", "tip", 1, 0, 0, 0, 0, 90, "grip");
        // The expected x of 0.8 equals the server test's 1 - 0.2, although this call passes
        // partial tick 0.5.
        Vec3 hitbox = AzBoneSockets.position(entity, socket, 0.5f);
        // The first resolve turns tracking on and falls back to the hitbox.
        assertVec(0.8, 3.2, 3.3, hitbox);
        assertTrue(model.getBoneOrNull("arm").isTrackingMatrices());

        Matrix4f[] drawn = new Matrix4f[1];
        AzAttachmentLayer<LivingEntity, LivingEntity> layer = new AzAttachmentLayer<LivingEntity, LivingEntity>()
                .attach(socket, (context, bone) -> drawn[0] = new Matrix4f(context.poseStack().m_85850_().m_85861_()));
        new AzRendererPipeline<LivingEntity, LivingEntity>().addRenderLayer(layer).render(
                new AzRendererPipelineContext<>(entity, new PoseStack(), new MultiBufferSource.BufferSource(),
                        new RenderType("entity", VertexFormat.Mode.QUADS, false), 0, 0), model);

        AzSocketTransform dest = new AzSocketTransform();
        assertTrue(AzBoneSockets.resolve(entity, socket, 0.5f, dest));
        // Pivot (4, 20, 0) plus the offsets (2 + 1, -8, 1), in voxels with x mirrored, from the entity at x 0.5.
        assertVec(0.5 + 0.0625, 2.75, 3.0625, dest.position());
        // The drawn pose is relative to the entity at (0.5, 2, 3), so its translation column plus
        // that position must equal the resolved point.
        assertVec(0.5 + drawn[0].get(0, 3), 2 + drawn[0].get(1, 3), 3 + drawn[0].get(2, 3), dest.position());
        float[] basis = dest.basis();
        for (int axis = 0; axis < 3; axis++) {
            for (int i = 0; i < 3; i++) {
                // basis[axis * 3 + i] must equal row i of column axis in the drawn matrix.
                assertEquals(drawn[0].get(i, axis), basis[axis * 3 + i], EPS);
            }
        }
    }

    @Test
    void unresolvableSocketsGiveFalseAndNoPosition() {
        AzSocketTransform dest = new AzSocketTransform();
        LivingEntity client = entity(true, model);
        // Tracking is on for every bone beforehand, so the client lookups below do not stop at the
        // first-time fallback, and their null comes from the names alone.
        model.getBonesByName().values().forEach(bone -> bone.setTrackingMatrices(true));
        // Server level, no hitbox named.
        assertFalse(AzBoneSockets.resolve(entity(false, model), new AzBoneSocket("arm", null, 0, 0, 0, 0, 0, 0, null),
                1f, dest));
        // Unknown bone, unknown locator, undeclared hitbox.
        assertNull(AzBoneSockets.position(client, new AzBoneSocket("tail", null, 0, 0, 0, 0, 0, 0, null), 1f));
        // Both the locator "claw" and the hitbox "none" are unknown, so neither path yields a
        // point.
        assertNull(AzBoneSockets.position(client, new AzBoneSocket("arm", "claw", 0, 0, 0, 0, 0, 0, "none"), 1f));
        // An animator with no model yet, and no animator at all.
        AzBoneSocket socket = new AzBoneSocket("arm", null, 0, 0, 0, 0, 0, 0, null);
        // The animator exists but has no active model.
        assertNull(AzBoneSockets.position(entity(true, null), socket, 1f));
        // No animator was ever attached to this entity.
        assertNull(AzBoneSockets.position(new LivingEntity(new Level(true)), socket, 1f));
    }
}
