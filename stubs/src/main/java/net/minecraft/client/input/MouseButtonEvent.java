// Stands in for the host (Minecraft 26.3 client): a mouse button at a GUI position; the left button is 1 on 26.3.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
    public static final int LEFT = 1;
}
