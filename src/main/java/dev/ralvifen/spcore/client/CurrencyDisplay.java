/*
 * Holds one optional painter for currency; draw forwards to it and draws nothing until one is
 * registered, and a later register replaces the earlier painter.
 */
package dev.ralvifen.spcore.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Optional client presentation adapter for drawing currency. */
public final class CurrencyDisplay {
    @FunctionalInterface
    public interface Painter { void draw(GuiGraphicsExtractor g, int x, int y, int width, int mouseX, int mouseY); }
    private static Painter painter;

    private CurrencyDisplay() {}

    public static void register(Painter value) {
        painter = value;
    }

    public static void draw(GuiGraphicsExtractor g, int x, int y, int width, int mouseX, int mouseY) {
        if (painter != null) painter.draw(g, x, y, width, mouseX, mouseY);
    }
}
