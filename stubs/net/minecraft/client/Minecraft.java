// Stand-in for the game's client (stubs/): the one instance and its recording item and block renderers.
package net.minecraft.client;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    /** The instance. */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** The item renderer. */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** The block renderer. */
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }
}
