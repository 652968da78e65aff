// Stands in for the host (Minecraft 26.3 client): a rectangle on a screen that may take clicks, keys and typing.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean active = true;
    private final int x, y, width, height;
    private Component message;
    private boolean focused, hovered;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    /** Tooltips show only under a hovering pointer, and nothing hovers here. */
    public void setTooltip(Tooltip tooltip) {}

    public boolean isFocused() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isHoveredOrFocused() { return hovered || focused; }

    /**
     * Only the rectangle is checked, while the game's widget must also be active and visible, so
     * an inactive widget still counts as hovered here.
     */
    public boolean isMouseOver(double mouseX, double mouseY) { return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height; }

    public final void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        hovered = isMouseOver(mouseX, mouseY);
        extractWidgetRenderState(g, mouseX, mouseY, delta);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta);

    /** An active widget takes a left click inside its rectangle. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // There is no visible flag, so a hidden widget still takes the click, and no click sound
        // plays.
        if (!active || event.button() != MouseButtonEvent.LEFT || !isMouseOver(event.x(), event.y())) return false;
        onClick(event);
        return true;
    }

    protected void onClick(MouseButtonEvent event) {}

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }

    public boolean mouseReleased(MouseButtonEvent event) { return false; }

    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) { return false; }

    public boolean keyPressed(KeyEvent event) { return false; }

    public boolean charTyped(char character) { return false; }
}
