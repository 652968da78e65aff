// Stands in for the host (Fabric API): the source of a command that the client runs itself.
package net.fabricmc.fabric.api.client.command.v2;

public final class FabricClientCommandSource {
}
