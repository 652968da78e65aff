// Stands in for the host (Minecraft 26.3): permissions as levels; game masters (operators) hold level 2.
package net.minecraft.server.permissions;

public final class Permissions {
    public record Permission(int level) {}

    @FunctionalInterface
    public interface PermissionSet { boolean hasPermission(Permission permission); }

    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);

    private Permissions() {}
}
