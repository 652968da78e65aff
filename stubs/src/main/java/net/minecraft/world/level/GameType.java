// Stands in for the host (Minecraft 26.3): game modes, in the order of their saved ids.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
