// Stands in for the host (Minecraft 26.3 client): a key press, by its GLFW key code.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
