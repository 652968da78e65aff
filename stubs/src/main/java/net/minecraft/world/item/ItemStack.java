// Stands in for the host (Minecraft 26.3): a number of one item; air or a count below one is empty.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    private final Item item;
    private final int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Component getHoverName() { return item.name(); }

    public boolean isEmpty() { return count < 1 || item.id().toString().equals("minecraft:air"); }

    public int getCount() { return count; }
}
