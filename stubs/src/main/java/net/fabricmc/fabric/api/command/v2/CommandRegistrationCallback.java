// Stands in for the host (Fabric API): fired when the server builds its command dispatcher.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(handlers -> (dispatcher, registries, dedicated) -> handlers.forEach(h -> h.register(dispatcher, registries, dedicated)));

    void register(CommandDispatcher<CommandSourceStack> dispatcher, RegistryAccess registries, boolean dedicated);
}
