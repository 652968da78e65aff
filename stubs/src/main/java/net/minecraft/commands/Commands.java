// Stands in for the host (Minecraft 26.3): the server's command dispatcher; building it fires command registration.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.core.RegistryAccess;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * No vanilla commands are registered, so only mods' callbacks fill the dispatcher.
     */
    public Commands(RegistryAccess registries) { CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registries, true); }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
}
