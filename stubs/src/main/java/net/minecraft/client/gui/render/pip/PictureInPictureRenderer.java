// Stands in for the host (Minecraft 26.3 client): blits a picture-in-picture texture to its rectangle, untinted.
package net.minecraft.client.gui.render.pip;

import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class PictureInPictureRenderer {
    protected BlitRenderState blitTexture(PictureInPictureRenderState state) {
        return new BlitRenderState(state.x0(), state.y0(), state.x1(), state.y1(), 0xFFFFFFFF);
    }
}
