/*
 * Declares a HUD element's identity, its current and default layout as HudState, scale limits,
 * saving and drawing; scale limits default to 50–150 unless overridden.
 */
package dev.ralvifen.spcore.client.hud;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Client-only movable HUD block that can be previewed, scaled and saved. */
public interface HudElement {
  String id();

  String module();

  String name();

  HudState read();

  HudState defaults();

  default int minScale() {
    return 50;
  }

  default int maxScale() {
    return 150;
  }

  default boolean supportsScale() {
    return true;
  }

  void save(HudState expected, HudState next) throws Exception;

  Bounds bounds(HudState state, int w, int h);

  void preview(GuiGraphicsExtractor g, HudState state);

  record Bounds(float x, float y, float width, float height) {
    public boolean contains(double px, double py) {
      // Half-open: a point on the left or top edge is inside, one at x + width or y + height is
      // not.
      return px >= x && py >= y && px < x + width && py < y + height;
    }
  }
}
