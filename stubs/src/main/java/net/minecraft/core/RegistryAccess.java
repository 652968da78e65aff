// Stands in for the host (Minecraft 26.3): the server's registries as handed to commands and saved data;
// the built-in ones are all there are here (BuiltInRegistries).
package net.minecraft.core;

public final class RegistryAccess {
}
