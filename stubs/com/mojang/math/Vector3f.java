// Stand-in for the game's Vector3f (stubs/): the unit axes and rotations about them.
package com.mojang.math;

public final class Vector3f {

    /** The positive x axis. */
    public static final Vector3f f_122223_ = new Vector3f(1, 0, 0);
    /** The positive y axis. */
    public static final Vector3f f_122225_ = new Vector3f(0, 1, 0);
    /** The positive z axis. */
    public static final Vector3f f_122227_ = new Vector3f(0, 0, 1);

    final float x, y, z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The rotation about this axis by {@code degrees}. */
    public Quaternion m_122240_(float degrees) {
        return new Quaternion(this, degrees, true);
    }
}
