// Stand-in for the game's OverlayTexture (stubs/): only "no overlay", packed as the game packs it.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {

    /** No overlay: u 0, v 10. */
    public static final int f_118083_ = 10 << 16;
}
