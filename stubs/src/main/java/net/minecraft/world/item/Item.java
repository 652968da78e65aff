// Stands in for the host (Minecraft 26.3): an item type.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record Item(Identifier id, Component name) {
}
