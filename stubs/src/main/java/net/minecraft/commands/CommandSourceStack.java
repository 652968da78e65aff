// Stands in for the host (Minecraft 26.3): who runs a command, a player or none (the console), and with what permissions.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final Permissions.PermissionSet permissions;

    public CommandSourceStack(ServerPlayer player, Permissions.PermissionSet permissions) {
        this.player = player;
        this.permissions = permissions;
    }

    public ServerPlayer getPlayer() { return player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public Permissions.PermissionSet permissions() { return permissions; }
}
