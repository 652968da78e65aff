// Stands in for the host (Fabric API): fired when the client builds its own command dispatcher.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.RegistryAccess;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>(handlers -> (dispatcher, registries) -> handlers.forEach(h -> h.register(dispatcher, registries)));

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, RegistryAccess registries);
}
