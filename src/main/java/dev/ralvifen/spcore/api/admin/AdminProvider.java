/*
 * Contract for a mod's admin screen: snapshot builds the Module for a player, execute runs a page
 * action with the row, field inputs and revision, and revision defaults to AdminWire.revision.
 */
package dev.ralvifen.spcore.api.admin;

import dev.ralvifen.spcore.admin.AdminWire;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

public interface AdminProvider {
	AdminPanel.Module snapshot(ServerPlayer player) throws Exception;

	default String revision(AdminPanel.Module module) {
		return AdminWire.revision(module);
	}

	String execute(ServerPlayer player, String page, String action, String row, Map<String, String> fields, String revision)
			throws Exception;
}
