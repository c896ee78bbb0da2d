package mod.azure.azurelib.socket;

import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.hitbox.AzOrientedBox;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a {@link AzBoneSocket} to a world transform.
 *
 * <p>On the client the animated bone is used when available (see {@link AzBoneSocketsClient}); otherwise, and always
 * on the server, the socket resolves through the world box of its {@link AzBoneSocket#serverHitbox()}. A socket with
 * no server hitbox cannot be resolved that way.
 */
public final class AzBoneSockets {

    private AzBoneSockets() {
    }

    /**
     * Resolves {@code socket} from {@code animatable} to a world transform.
     *
     * @param dest filled in place on success, so callers can keep a reusable scratch transform
     * @return false if the socket could be resolved neither through the animated bone nor through its hitbox
     */
    public static boolean resolve(Entity animatable, AzBoneSocket socket, float partialTick,
                                  AzSocketTransform dest) {
        // Only client-side levels try the animated bone first; if that fails, the hitbox path is
        // still used.
        if (animatable.f_19853_.f_46443_) {
            if (AzBoneSocketsClient.resolve(animatable, socket, partialTick, dest))
                return true;
        }
        return resolveThroughHitbox(animatable, socket, dest);
    }

    /**
     * The world position of {@code socket} from {@code animatable}, or null when it cannot be resolved. Use
     * {@link #resolve} when the orientation matters too.
     */
    @Nullable
    public static Vec3 position(Entity animatable, AzBoneSocket socket, float partialTick) {
        // Allocates a new transform on every call; use resolve with a reused dest to avoid that.
        AzSocketTransform scratch = new AzSocketTransform();
        return resolve(animatable, socket, partialTick, scratch) ? scratch.position() : null;
    }

    /**
     * Resolves through the socket's declared hitbox: the box's center is the position and its axes, with the socket's
     * rotation applied on top, are the basis.
     */
    private static boolean resolveThroughHitbox(Entity animatable, AzBoneSocket socket, AzSocketTransform dest) {
        if (socket.serverHitbox() == null)
            return false;
        AzOrientedBox box = AzHitboxes.getWorldBox(animatable, socket.serverHitbox());
        if (box == null)
            return false;

        // Row-major basis: m[0..2] is the box's x axis, m[3..5] its y axis and m[6..8] its z axis.
        Vec3 ax = box.axisX(), ay = box.axisY(), az = box.axisZ();
        float[] m = {(float) ax.f_82479_, (float) ax.f_82480_, (float) ax.f_82481_,
                     (float) ay.f_82479_, (float) ay.f_82480_, (float) ay.f_82481_,
                     (float) az.f_82479_, (float) az.f_82480_, (float) az.f_82481_};
        // This path ignores the locator, and the socket offsets are not applied: the position is
        // the box centre.
        rotateBasis(m, socket.rotationX(), socket.rotationY(), socket.rotationZ());
        dest.set(box.centerX(), box.centerY(), box.centerZ(), m);
        return true;
    }

    /**
     * Rotates a basis of three axis vectors by Euler angles in degrees, in Z * Y * X order with x and y negated, the
     * same convention the attachment layer renders with.
     */
    static void rotateBasis(float[] m, float degX, float degY, float degZ) {
        // All-zero angles leave the basis unchanged.
        if (degX == 0 && degY == 0 && degZ == 0)
            return;
        // Degrees to radians, so 90 becomes about 1.5708; x and y are negated to match the layer's
        // rendering.
        float rx = -degX * 0.017453292F;
        float ry = -degY * 0.017453292F;
        float rz = degZ * 0.017453292F;
        float cx = (float) Math.cos(rx), sx = (float) Math.sin(rx);
        float cy = (float) Math.cos(ry), sy = (float) Math.sin(ry);
        float cz = (float) Math.cos(rz), sz = (float) Math.sin(rz);
        // Rz * Ry * Rx, row-major.
        float m00 = cz * cy, m01 = cz * sy * sx - sz * cx, m02 = cz * sy * cx + sz * sx;
        float m10 = sz * cy, m11 = sz * sy * sx + cz * cx, m12 = sz * sy * cx - cz * sx;
        float m20 = -sy, m21 = cy * sx, m22 = cy * cx;
        // The copy is needed because m is both the input and the output.
        float[] s = m.clone();
        // With the identity basis and degZ 90, the x axis becomes (0, 1, 0) and the y axis becomes
        // (-1, 0, 0).
        for (int col = 0; col < 3; col++) {
            float sx0 = s[col], sy0 = s[3 + col], sz0 = s[6 + col];
            m[col] = sx0 * m00 + sy0 * m10 + sz0 * m20;
            m[3 + col] = sx0 * m01 + sy0 * m11 + sz0 * m21;
            m[6 + col] = sx0 * m02 + sy0 * m12 + sz0 * m22;
        }
    }

}
