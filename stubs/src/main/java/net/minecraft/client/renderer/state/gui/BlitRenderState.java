// Stands in for the host (Minecraft 26.3 client): a textured rectangle to draw, tinted by an ARGB colour.
package net.minecraft.client.renderer.state.gui;

public record BlitRenderState(int x0, int y0, int x1, int y1, int color) {
}
