// Stands in for the host (Minecraft 26.3): a connected player; permission level 2 or more makes an operator.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.scores.PlayerTeam;

public class ServerPlayer extends LivingEntity {
    public ServerGamePacketListenerImpl connection;
    public int permissionLevel;
    private final ServerLevel level;
    private final UUID uuid;
    private final String name;
    private GameType gameMode = GameType.SURVIVAL;
    private PlayerTeam team;

    public ServerPlayer(ServerLevel level, UUID uuid, String name, int permissionLevel) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel level() { return level; }

    public UUID getUUID() { return uuid; }

    public Component getName() { return Component.literal(name); }

    public Permissions.PermissionSet permissions() { return permission -> permissionLevel >= permission.level(); }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, permissions()); }

    /** Sends the message to this player's client chat; a player without a client gets nothing. */
    public void sendSystemMessage(Component message) {
        if (connection != null) connection.sendSystemMessage(message);
    }

    /** No container menus are opened here, so there is none to close. */
    public void closeContainer() {}

    public void saveWithoutId(TagValueOutput output) {
        output.putString("UUID", uuid.toString());
        output.putFloat("Health", getHealth());
        output.putInt("playerGameType", gameMode.ordinal());
        if (team != null) output.putString("Team", team.name());
    }

    public PlayerTeam getTeam() { return team; }

    public void setTeam(PlayerTeam team) { this.team = team; }

    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /** The game gives no tab-list name of its own; mods may decorate this one. */
    public Component getTabListDisplayName() { return null; }
}
