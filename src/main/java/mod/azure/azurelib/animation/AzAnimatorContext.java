package mod.azure.azurelib.animation;

/**
 * What an {@link AzAnimator} works on.
 */
public record AzAnimatorContext(AzBoneCache boneCache) {}
