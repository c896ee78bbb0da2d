// Stand-in for the game's Entity (stubs/): its level, id, yaw and the previous and current position.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {

    private static int nextId;

    /** The level. */
    public Level f_19853_;
    /**
     * A plain counter, unlike the game's Entity, which takes ids from an atomic one.
     */
    private final int id = ++nextId;
    /** Last tick's position, this tick's position and the yaw in degrees, set by the example and the tests. */
    public double xo, yo, zo, x, y, z;
    public float yRot;

    public Entity(Level level) {
        this.f_19853_ = level;
    }

    /** The position at a partial tick, between last tick's and this tick's. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(xo + partialTick * (x - xo), yo + partialTick * (y - yo), zo + partialTick * (z - zo));
    }

    /** The id. */
    public int m_142049_() {
        return id;
    }

    /** The yaw in degrees: 0 faces +z, 90 faces -x. */
    public float m_146908_() {
        return yRot;
    }
}
