// Stands in for the host (Minecraft 26.3 client): the world the client is in while connected.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
