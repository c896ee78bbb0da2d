// Stand-in for the game's Level (stubs/): only whether it is the client's.
package net.minecraft.world.level;

public class Level {

    /** Whether this is a client-side level. */
    public final boolean f_46443_;

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }
}
