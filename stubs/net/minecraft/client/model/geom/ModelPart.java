// Stand-in for the game's ModelPart (stubs/): only the type.
package net.minecraft.client.model.geom;

public final class ModelPart {
}
