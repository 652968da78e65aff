// Stands in for the host (Minecraft 26.3 client): collects what a frame draws. Text is recorded where the
// pose puts it, so a reader can see a screen; fills, items and scissors need no pixels here.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public record Text(String text, float x, float y, float scale, int color) {}

    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Text> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public Matrix3x2fStack pose() { return pose; }

    public List<Text> texts() { return texts; }

    public void text(Font font, String text, int x, int y, int color) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new Text(text, at.x, at.y, (float) Math.hypot(pose.m00(), pose.m01()), color));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) { text(font, text.text(), x, y, color); }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color); }

    public void centeredText(Font font, Component text, int x, int y, int color) { centeredText(font, text.getString(), x, y, color); }

    public void fill(int x0, int y0, int x1, int y1, int color) {}

    public void item(ItemStack stack, int x, int y) {}

    public void enableScissor(int x0, int y0, int x1, int y1) {}

    public void disableScissor() {}

    /**
     * Nothing is kept here, so no tooltip ever shows, whereas the game draws it over the next
     * frame.
     */
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {}
}
