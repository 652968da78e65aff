// Stands in for the host (Minecraft 26.3): an entity type.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record EntityType(Identifier id, Component name) {
    public Component getDescription() { return name; }
}
