// Stands in for the host (Minecraft 26.3 client): an item too large for its slot, drawn picture-in-picture.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.renderer.state.gui.GuiItemRenderState;

public record OversizedItemRenderState(GuiItemRenderState guiItemRenderState, int x0, int y0, int x1, int y1) implements PictureInPictureRenderState {
}
