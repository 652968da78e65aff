/*
 * Draws a reward's item icon inside a frame in the reward's color with a "?" badge in its
 * top-right corner; returns false and draws nothing for an unknown reward id.
 */
package dev.ralvifen.spcore.client;

import dev.ralvifen.spcore.api.items.ItemRewardApi;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class RewardIcon {
    private RewardIcon() {}

    public static boolean draw(GuiGraphicsExtractor g, Font font, String id, int x, int y) {
        var descriptor = ItemRewardApi.describe(id);
        if (descriptor.isEmpty()) return false;
        var d = descriptor.get();
        // OR-ing in the alpha byte makes the reward color fully opaque.
        int c = 0xff000000 | d.color();
        // A one-pixel border around the 16 by 16 item slot, so 18 by 18 in all.
        g.fill(x - 1, y - 1, x + 17, y + 17, c);
        g.fill(x, y, x + 16, y + 16, 0xff201d19);
        g.item(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(d.icon()))), x, y);
        // Drawn after the item so the badge background covers the item's corner before the "?" is
        // written on it.
        g.fill(x + 9, y - 1, x + 17, y + 9, 0xe0181613);
        g.text(font, "?", x + 11, y, c);
        return true;
    }
}
