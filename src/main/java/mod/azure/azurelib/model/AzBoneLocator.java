package mod.azure.azurelib.model;

/**
 * A named point on a bone: an offset from the bone's pivot in voxels and a rotation in degrees.
 */
public record AzBoneLocator(String name, float offsetX, float offsetY, float offsetZ,
                            float rotationX, float rotationY, float rotationZ) {}
