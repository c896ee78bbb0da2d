// Stand-in for the game's Model (stubs/): only the type.
package net.minecraft.client.model;

public abstract class Model {
}
