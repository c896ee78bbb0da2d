package mod.azure.azurelib.socket;

import org.jetbrains.annotations.Nullable;

/**
 * A point on an animated model to attach to or resolve: a bone, or a locator on a bone, with an offset in voxels and a
 * rotation in degrees, and the hitbox that stands for it where there is no animated bone.
 *
 * @param locator      when set, the socket sits on this locator and {@code bone} is not used to find it
 * @param serverHitbox the name of the entity's hitbox to resolve through without the animated bone, or null
 */
public record AzBoneSocket(String bone, @Nullable String locator, float offsetX, float offsetY, float offsetZ,
                           float rotationX, float rotationY, float rotationZ, @Nullable String serverHitbox) {}
