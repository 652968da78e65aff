// Stands in for the host (Minecraft 26.3 client): an item to draw on the GUI.
package net.minecraft.client.renderer.state.gui;

public class GuiItemRenderState {
}
