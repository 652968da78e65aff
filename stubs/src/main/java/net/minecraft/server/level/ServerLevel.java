// Stands in for the host (Minecraft 26.3): the overworld and its spawn point.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

public class ServerLevel {
    public record RespawnData(BlockPos pos) {}

    private final MinecraftServer server;
    private RespawnData respawn = new RespawnData(new BlockPos(0, 64, 0));

    public ServerLevel(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public RespawnData getRespawnData() { return respawn; }

    public void setRespawnData(RespawnData respawn) { this.respawn = respawn; }
}
