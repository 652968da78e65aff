/*
 * Routes every server player's tab-list name through RolePermissions.decorateTab after the
 * original method returns, so the original result is passed in and may be recolored or, when null,
 * replaced.
 */
package dev.ralvifen.spcore.mixin;

import dev.ralvifen.spcore.permissions.RolePermissions;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class TabDisplayMixin {
	@Inject(method="getTabListDisplayName", at=@At("RETURN"), cancellable=true)
	private void sp$decorateTab(CallbackInfoReturnable<Component> result){
		result.setReturnValue(RolePermissions.decorateTab((ServerPlayer)(Object)this, result.getReturnValue()));
	}
}
