// Stand-in for the game's BlockState (stubs/): only the type.
package net.minecraft.world.level.block.state;

public class BlockState {
}
