// Stands in for the host (Minecraft 26.3): chat text with an optional RGB colour (-1 for none).
package net.minecraft.network.chat;

public record Component(String text, int color) {
    public static Component literal(String text) { return new Component(text, -1); }

    public Component copy() { return new Component(text, color); }

    public Component withColor(int color) { return new Component(text, color); }

    public String getString() { return text; }
}
