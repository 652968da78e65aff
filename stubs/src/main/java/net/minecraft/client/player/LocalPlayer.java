// Stands in for the host (Minecraft 26.3 client): the client's own player while connected.
package net.minecraft.client.player;

public class LocalPlayer {
}
