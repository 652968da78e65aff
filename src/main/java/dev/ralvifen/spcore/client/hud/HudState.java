/*
 * An immutable layout value checked on construction: x, y and opacity must be 0–100 and scale
 * 1–400.
 */
package dev.ralvifen.spcore.client.hud;

/** HUD element state; position, scale and opacity are percent values. */
public record HudState(boolean visible, int x, int y, int scale, int opacity) {
    public HudState {
        if (x < 0 || x > 100 || y < 0 || y > 100 || scale < 1 || scale > 400 || opacity < 0 || opacity > 100)
            throw new IllegalArgumentException("Invalid HUD layout");
    }

    public HudState position(int nextX, int nextY) {
        // Clamps instead of throwing, so a drag or nudge past an edge stops there, e.g. x 103
        // becomes 100.
        return new HudState(visible, Math.clamp(nextX, 0, 100), Math.clamp(nextY, 0, 100), scale, opacity);
    }
}
