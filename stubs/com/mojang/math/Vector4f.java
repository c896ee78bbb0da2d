// Stand-in for the game's Vector4f (stubs/): a homogeneous vector transformed by a Matrix4f.
package com.mojang.math;

public final class Vector4f {

    private float x, y, z, w;

    /** Set. */
    public void m_123602_(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** Transform: this = matrix * this. */
    public void m_123607_(Matrix4f matrix) {
        float[] m = matrix.m;
        float nx = m[0] * x + m[1] * y + m[2] * z + m[3] * w;
        float ny = m[4] * x + m[5] * y + m[6] * z + m[7] * w;
        float nz = m[8] * x + m[9] * y + m[10] * z + m[11] * w;
        w = m[12] * x + m[13] * y + m[14] * z + m[15] * w;
        x = nx;
        y = ny;
        z = nz;
    }

    public float m_123601_() {
        return x;
    }

    public float m_123615_() {
        return y;
    }

    public float m_123616_() {
        return z;
    }
}
