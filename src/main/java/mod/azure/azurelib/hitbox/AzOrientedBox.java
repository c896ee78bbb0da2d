package mod.azure.azurelib.hitbox;

import net.minecraft.world.phys.Vec3;

/**
 * A hitbox placed in the world: its centre and its unit axes.
 */
public record AzOrientedBox(double centerX, double centerY, double centerZ, Vec3 axisX, Vec3 axisY, Vec3 axisZ) {}
