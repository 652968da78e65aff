// Stands in for the host (Minecraft 26.3 client): something drawn into its own texture, then blitted to its rectangle.
package net.minecraft.client.renderer.state.gui.pip;

public interface PictureInPictureRenderState {
    int x0();

    int y0();

    int x1();

    int y1();
}
