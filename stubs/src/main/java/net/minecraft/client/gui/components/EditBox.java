// Stands in for the host (Minecraft 26.3 client): a one-line text field. Typing appends while it is focused
// and active, Backspace removes the last character, and every value set reaches the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    /**
     * Any character is appended at the end, while the game's field inserts at its cursor and drops
     * characters not allowed in chat, such as control characters.
     */
    @Override public boolean charTyped(char character) {
        if (!active || !isFocused()) return false;
        setValue(value + character);
        return true;
    }

    /**
     * Only Backspace is handled, and there is no cursor or selection.
     */
    @Override public boolean keyPressed(KeyEvent event) {
        if (!active || !isFocused() || event.key() != KEY_BACKSPACE || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        String shown = value.isEmpty() && hint != null && !isFocused() ? hint.getString() : value + (isFocused() ? "_" : "");
        g.text(font, font.plainSubstrByWidth(shown, getWidth() - 8), getX() + 4, getY() + (getHeight() - 8) / 2, active ? 0xFFE0E0E0 : 0xFF707070);
    }
}
