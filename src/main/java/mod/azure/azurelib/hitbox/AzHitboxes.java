package mod.azure.azurelib.hitbox;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The named hitboxes declared for each entity type, placed in the world on request.
 */
public final class AzHitboxes {

    /** Each box's centre in its entity's own frame, in blocks: +x to the entity's left, +z ahead. */
    private static final Map<Class<? extends Entity>, Map<String, Vec3>> DECLARED = new HashMap<>();

    private AzHitboxes() {
    }

    /** Declares the hitbox {@code name} for entities of class {@code type}, centred at (x, y, z) in their frame. */
    public static void declare(Class<? extends Entity> type, String name, double x, double y, double z) {
        // Declaring the same name twice for a type replaces the first box.
        DECLARED.computeIfAbsent(type, t -> new HashMap<>()).put(name, new Vec3(x, y, z));
    }

    /**
     * The hitbox {@code name} of {@code entity} in the world: at the entity's position, turned about the vertical axis
     * by its yaw. Null when the entity's type declares no box of that name.
     */
    @Nullable
    public static AzOrientedBox getWorldBox(Entity entity, String name) {
        // Looked up by the exact class: a subclass sees none of its parent's boxes.
        Vec3 local = DECLARED.getOrDefault(entity.getClass(), Map.of()).get(name);
        if (local == null)
            return null;
        // The game's yaw turns clockwise seen from above: at 0 the entity faces +z, at 90 it faces -x.
        double yaw = Math.toRadians(entity.m_146908_());
        double cos = Math.cos(yaw), sin = Math.sin(yaw);
        // At yaw 90, cos is 0 and sin is 1, so axisX = (0, 0, 1) and axisZ = (-1, 0, 0). A local
        // (0.3, 1.2, 0.2) then lands at offset (-0.2, 1.2, 0.3).
        Vec3 axisX = new Vec3(cos, 0, sin);
        Vec3 axisZ = new Vec3(-sin, 0, cos);
        Vec3 pos = entity.m_20318_(1f);
        return new AzOrientedBox(
                pos.f_82479_ + local.f_82479_ * axisX.f_82479_ + local.f_82481_ * axisZ.f_82479_,
                pos.f_82480_ + local.f_82480_,
                pos.f_82481_ + local.f_82479_ * axisX.f_82481_ + local.f_82481_ * axisZ.f_82481_,
                axisX, new Vec3(0, 1, 0), axisZ);
    }
}
