// Stands in for the host (Minecraft 26.3): a block type.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record Block(Identifier id, Component name) {
    public Component getName() { return name; }
}
