// Stand-in for the game's ItemTransforms (stubs/): only the display contexts.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {

    public enum TransformType {
        NONE,
        GROUND,
        FIXED
    }
}
