// Stand-in for the game's Matrix4f (stubs/): a row-major 4x4 float matrix doing the real math.
package com.mojang.math;

public final class Matrix4f {

    final float[] m = new float[16];

    private Matrix4f() {
    }

    /** A copy of {@code other}. */
    public Matrix4f(Matrix4f other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    /** The rotation of a unit quaternion. */
    public Matrix4f(Quaternion q) {
        float i = q.i, j = q.j, k = q.k, r = q.r;
        m[0] = 1 - 2 * (j * j + k * k);
        m[1] = 2 * (i * j - k * r);
        m[2] = 2 * (i * k + j * r);
        m[4] = 2 * (i * j + k * r);
        m[5] = 1 - 2 * (i * i + k * k);
        m[6] = 2 * (j * k - i * r);
        m[8] = 2 * (i * k - j * r);
        m[9] = 2 * (j * k + i * r);
        m[10] = 1 - 2 * (i * i + j * j);
        m[15] = 1;
    }

    /** A scale matrix. */
    public static Matrix4f m_27632_(float x, float y, float z) {
        Matrix4f matrix = new Matrix4f();
        matrix.m[0] = x;
        matrix.m[5] = y;
        matrix.m[10] = z;
        matrix.m[15] = 1;
        return matrix;
    }

    /** A translation matrix. */
    public static Matrix4f m_27653_(float x, float y, float z) {
        Matrix4f matrix = m_27632_(1, 1, 1);
        matrix.m[3] = x;
        matrix.m[7] = y;
        matrix.m[11] = z;
        return matrix;
    }

    /** Multiplies in place: this = this * other. */
    public void m_27644_(Matrix4f other) {
        float[] a = m.clone();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0;
                for (int n = 0; n < 4; n++) {
                    sum += a[row * 4 + n] * other.m[n * 4 + col];
                }
                m[row * 4 + col] = sum;
            }
        }
    }

    /** One entry; for the example and the tests. */
    public float get(int row, int col) {
        return m[row * 4 + col];
    }
}
