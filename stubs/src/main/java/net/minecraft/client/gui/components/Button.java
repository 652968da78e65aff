// Stands in for the host (Minecraft 26.3 client): a button that runs its action when clicked.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Button extends AbstractWidget {
    @FunctionalInterface
    public interface OnPress { void onPress(Button button); }

    @FunctionalInterface
    public interface CreateNarration { Component createNarrationMessage(Supplier<Component> message); }

    protected static final CreateNarration DEFAULT_NARRATION = Supplier::get;
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /**
     * Only a click presses here, while the game's buttons also press on Enter or Space while
     * focused.
     */
    @Override protected void onClick(MouseButtonEvent event) { onPress.onPress(this); }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) { extractContents(g, mouseX, mouseY, delta); }

    protected abstract void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta);
}
