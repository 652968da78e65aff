// Stands in for the host (Minecraft 26.3 client): a slider whose value (0 to 1) follows the pointer across
// its track, or moves one track pixel per arrow key while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    public static final int KEY_RIGHT = 262, KEY_LEFT = 263;
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override protected void onClick(MouseButtonEvent event) { setValueFromMouse(event.x()); }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        setValueFromMouse(event.x());
        return true;
    }

    @Override public boolean keyPressed(KeyEvent event) {
        if (event.key() != KEY_LEFT && event.key() != KEY_RIGHT) return false;
        setValue(value + (event.key() == KEY_RIGHT ? 1.0 : -1.0) / (getWidth() - 8));
        return true;
    }

    private void setValueFromMouse(double mouseX) { setValue((mouseX - (getX() + 4)) / (getWidth() - 8)); }

    private void setValue(double next) {
        double before = value;
        value = Math.clamp(next, 0.0, 1.0);
        if (before != value) applyValue();
        updateMessage();
    }
}
