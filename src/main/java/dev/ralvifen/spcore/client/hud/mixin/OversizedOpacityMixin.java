/*
 * Intercepts the BlitRenderState created in PictureInPictureRenderer.blitTexture. When the picture
 * is an oversized item, it is replaced with a copy tinted by the opacity captured on that item's
 * render state; other picture states pass through unchanged.
 */
package dev.ralvifen.spcore.client.hud.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.ralvifen.spcore.client.hud.HudOpacity;
import dev.ralvifen.spcore.client.hud.ItemOpacityAccess;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.pip.OversizedItemRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(PictureInPictureRenderer.class)
public class OversizedOpacityMixin {
	@ModifyExpressionValue(method="blitTexture", at=@At(value="NEW", target="net/minecraft/client/renderer/state/gui/BlitRenderState"))
	private BlitRenderState tint(BlitRenderState state, @Local(argsOnly=true) PictureInPictureRenderState picture) {
		// The cast holds because ItemOpacityMixin makes every GuiItemRenderState implement
		// ItemOpacityAccess.
		return picture instanceof OversizedItemRenderState item
			? HudOpacity.tint(state, ((ItemOpacityAccess) item.guiItemRenderState()).spHudOpacity()) : state;
	}
}
