// Stands in for the host (Minecraft 26.3 client): the text a widget shows on hover.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Tooltip(Component text) {
    public static Tooltip create(Component text) { return new Tooltip(text); }
}
