/*
 * Adds to each GuiItemRenderState the HUD opacity in effect when it was constructed, copied from
 * HudOpacity.CURRENT at the end of the constructor. It is exposed through ItemOpacityAccess so
 * later render stages can apply it.
 */
package dev.ralvifen.spcore.client.hud.mixin;

import dev.ralvifen.spcore.client.hud.HudOpacity;
import dev.ralvifen.spcore.client.hud.ItemOpacityAccess;

import net.minecraft.client.renderer.state.gui.GuiItemRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiItemRenderState.class)
public class ItemOpacityMixin implements ItemOpacityAccess {
	/**
	 * 100 is full opacity, kept until the constructor hook overwrites it.
	 */
	@Unique private int spHudOpacity = 100;
	@Inject(method="<init>", at=@At("TAIL"))
	private void capture(CallbackInfo ci) { spHudOpacity = HudOpacity.CURRENT.get(); }
	@Override public int spHudOpacity() { return spHudOpacity; }
}
