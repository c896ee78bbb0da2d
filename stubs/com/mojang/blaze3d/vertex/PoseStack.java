// Stand-in for the game's PoseStack (stubs/): a stack of 4x4 pose matrices doing the real math.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix4f;
import com.mojang.math.Quaternion;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {

    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        // A scale of one is the identity.
        poses.addLast(new Pose(Matrix4f.m_27632_(1f, 1f, 1f)));
    }

    /** Translate. */
    public void m_85837_(double x, double y, double z) {
        m_85850_().pose.m_27644_(Matrix4f.m_27653_((float) x, (float) y, (float) z));
    }

    /** Scale. */
    public void m_85841_(float x, float y, float z) {
        m_85850_().pose.m_27644_(Matrix4f.m_27632_(x, y, z));
    }

    /** Rotate. */
    public void m_85845_(Quaternion rotation) {
        m_85850_().pose.m_27644_(new Matrix4f(rotation));
    }

    /** Push a copy of the last pose. */
    public void m_85836_() {
        poses.addLast(new Pose(new Matrix4f(m_85850_().pose)));
    }

    /** Pop the last pose. */
    public void m_85849_() {
        poses.removeLast();
    }

    /** The last pose. */
    public Pose m_85850_() {
        return poses.getLast();
    }

    /** One entry of the stack. */
    public static final class Pose {

        /**
         * Only the pose matrix; the game's Pose also keeps a normal matrix.
         */
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** The pose matrix. */
        public Matrix4f m_85861_() {
            return pose;
        }
    }
}
