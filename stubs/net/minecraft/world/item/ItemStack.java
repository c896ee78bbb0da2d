// Stand-in for the game's ItemStack (stubs/): an item and a count.
package net.minecraft.world.item;

public class ItemStack {

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** Whether the stack is empty. */
    public boolean m_41619_() {
        // No air check here, unlike the game.
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }
}
