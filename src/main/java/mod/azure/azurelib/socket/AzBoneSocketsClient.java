/*
 * Computes a socket's world transform from the bone matrices kept by the entity's animator. The
 * bone is found by name, or as the bone that owns the socket's locator. The summed offset is
 * pushed through that bone's local-space matrix as a point, and the three unit axes as directions,
 * which gives a basis. The locator's rotation and then the socket's are applied to that basis, and
 * the entity's position is added. False is returned when there is no animator, no bone, or no
 * tracked matrix yet. The two static buffers are shared by every call.
 */
package mod.azure.azurelib.socket;

import com.mojang.math.Matrix4f;
import com.mojang.math.Vector4f;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.AzBoneLocator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The animated half of {@link AzBoneSockets}: reads bone transforms from the entity's animator.
 */
final class AzBoneSocketsClient {

    /**
     * A 1 in the w slot carries the matrix translation, for positions. A 0 drops it, for axis
     * directions.
     */
    private static final Vector4f SCRATCH = new Vector4f();
    /**
     * Three axes of three floats: x at 0–2, y at 3–5, z at 6–8. This matches the layout
     * resolveThroughHitbox builds.
     */
    private static final float[] BASIS = new float[9];

    private AzBoneSocketsClient() {
    }

    static boolean resolve(Entity animatable, AzBoneSocket socket, float partialTick,
                           AzSocketTransform dest) {
        // An entity without an animator or animator context cannot be resolved here.
        AzAnimator<Object, Entity> animator = AzAnimatorAccessor.getOrNull(animatable);
        if (animator == null || animator.context() == null)
            return false;
        AzBakedModel baked = animator.context().boneCache().getBakedModel();

        AzBoneLocator locator = null;
        AzBone bone;
        if (socket.locator() != null) {
            bone = findLocatorBone(baked, socket.locator());
            if (bone == null)
                return false;
            locator = bone.getLocators().get(socket.locator());
        } else {
            bone = baked.getBoneOrNull(socket.bone());
            if (bone == null)
                return false;
        }
        if (!bone.isTrackingMatrices()) {
            // Matrices are only tracked once requested; turn tracking on so a later call has one to read.
            bone.setTrackingMatrices(true);
            // Returning false lets AzBoneSockets.resolve fall back to the socket's hitbox for this
            // call.
            return false;
        }

        // With socket x 1 and locator x 2, ox is 3, and the point becomes -0.1875 on x.
        float ox = socket.offsetX() + (locator == null ? 0 : locator.offsetX());
        float oy = socket.offsetY() + (locator == null ? 0 : locator.offsetY());
        float oz = socket.offsetZ() + (locator == null ? 0 : locator.offsetZ());

        Matrix4f matrix = bone.getLocalSpaceMatrix();
        // Transform the offset (voxels, x mirrored) through the bone matrix as a point, then the three unit axes as
        // directions to get the basis.
        SCRATCH.m_123602_(-ox / 16f, oy / 16f, oz / 16f, 1f);
        SCRATCH.m_123607_(matrix);
        float px = SCRATCH.m_123601_();
        float py = SCRATCH.m_123615_();
        float pz = SCRATCH.m_123616_();
        column(matrix, 1f, 0f, 0f, 0);
        column(matrix, 0f, 1f, 0f, 3);
        column(matrix, 0f, 0f, 1f, 6);

        if (locator != null) {
            AzBoneSockets.rotateBasis(BASIS, locator.rotationX(), locator.rotationY(),
                    locator.rotationZ());
        }
        AzBoneSockets.rotateBasis(BASIS, socket.rotationX(), socket.rotationY(), socket.rotationZ());
        // The matrix result is relative to the entity, so it is added to the position the entity
        // reports for partialTick.
        Vec3 pos = animatable.m_20318_(partialTick);
        dest.set(pos.f_82479_ + px, pos.f_82480_ + py, pos.f_82481_ + pz, BASIS);
        return true;
    }

    /**
     * Writes the transformed direction into BASIS at at, at+1 and at+2.
     */
    private static void column(Matrix4f matrix, float x, float y, float z, int at) {
        SCRATCH.m_123602_(x, y, z, 0f);
        SCRATCH.m_123607_(matrix);
        BASIS[at] = SCRATCH.m_123601_();
        BASIS[at + 1] = SCRATCH.m_123615_();
        BASIS[at + 2] = SCRATCH.m_123616_();
    }

    /**
     * Returns the first bone, in the map's iteration order, that owns a locator of this name. If
     * several bones share the name, that order decides the winner.
     */
    @Nullable
    static AzBone findLocatorBone(AzBakedModel baked, String name) {
        for (AzBone bone : baked.getBonesByName().values()) {
            if (bone.getLocators().containsKey(name))
                return bone;
        }
        return null;
    }

}
