package mod.azure.azurelib.socket;

import net.minecraft.world.phys.Vec3;

/**
 * A resolved socket: a world position and a basis, reused across {@link AzBoneSockets#resolve} calls.
 */
public final class AzSocketTransform {

    private double x;
    private double y;
    private double z;
    /**
     * Owned array: set copies into it and basis() copies out, so callers never share it.
     */
    private final float[] basis = new float[9];

    /** Copies a position and a row-major 3x3 basis whose rows are the x, y and z axes. */
    public void set(double x, double y, double z, float[] basis) {
        this.x = x;
        this.y = y;
        this.z = z;
        // basis needs at least 9 entries, else arraycopy throws.
        System.arraycopy(basis, 0, this.basis, 0, 9);
    }

    /** The world position. */
    public Vec3 position() {
        // A new Vec3 on every call.
        return new Vec3(x, y, z);
    }

    /** A copy of the row-major basis: m[0..2] the x axis, m[3..5] the y axis, m[6..8] the z axis. */
    public float[] basis() {
        return basis.clone();
    }
}
