// Stands in for the host (Minecraft 26.3): a scoreboard team whose prefix goes before its members' names.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public record PlayerTeam(String name, String prefix) {
    public static Component formatNameForTeam(PlayerTeam team, Component name) {
        return team == null ? name.copy() : Component.literal(team.prefix() + name.getString());
    }
}
