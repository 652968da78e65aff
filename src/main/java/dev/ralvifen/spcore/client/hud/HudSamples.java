/*
 * Draws a sample card inside given bounds: a dark fill, a gold left stripe, a title and as many
 * 12-pixel text rows as fit.
 */
package dev.ralvifen.spcore.client.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class HudSamples {
  private HudSamples() {}

  public static void card(
      GuiGraphicsExtractor g, HudElement.Bounds b, String title, String... lines) {
    int x = (int) b.x(), y = (int) b.y(), w = (int) b.width(), h = (int) b.height();
    g.fill(x, y, x + w, y + h, 0xda142019);
    g.fill(x, y, x + 2, y + h, 0xffd4b56d);
    Minecraft mc = Minecraft.getInstance();
    g.text(mc.font, title, x + 7, y + 5, 0xffe7c76c);
    int row = 0;
    for (String line : lines) {
      // With h = 40, rows at offsets 18 and 30 fit below 35; the third at 42 does not.
      if (y + 18 + row * 12 < y + h - 5) {
        g.text(mc.font, line, x + 7, y + 18 + 12 * row++, 0xffbfd1b8);
      }
    }
  }
}
