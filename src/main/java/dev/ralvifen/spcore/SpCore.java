/*
 * Wires the mod into the server lifecycle: registers the admin payloads, loads role permissions
 * and balance settings as the server starts, records the level center once it has started, and
 * adds a /spadmin command that opens the admin panel.
 */
package dev.ralvifen.spcore;

import dev.ralvifen.spcore.admin.AdminNetwork;
import dev.ralvifen.spcore.permissions.RolePermissions;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.Commands;

public final class SpCore implements ModInitializer {
    @Override public void onInitialize() {
        AdminNetwork.register();
        // A settings load failure is wrapped in IllegalStateException and rethrown rather than
        // logged, so it surfaces out of the starting event.
        ServerLifecycleEvents.SERVER_STARTING.register(s -> { try { RolePermissions.load(); dev.ralvifen.spcore.balance.ServerBalance.reload(); } catch (Exception e) { throw new IllegalStateException("Invalid portable SP settings; original files preserved", e); } });
        // Unlike the settings load, a failure to capture the spawn center is only logged, and
        // startup continues.
        ServerLifecycleEvents.SERVER_STARTED.register(s -> { try { dev.ralvifen.spcore.balance.ServerBalance.captureSpawn(s); } catch (RuntimeException e) { org.slf4j.LoggerFactory.getLogger("SP Core").error("Cannot resolve radial level center", e); } });
        // The requires check rejects sources without a player, such as the console, and players
        // failing AdminNetwork.admin; the handler returns 1 as its success count.
        CommandRegistrationCallback.EVENT.register((d,a,e) -> d.register(Commands.literal("spadmin").requires(s -> s.getPlayer() != null && AdminNetwork.admin(s.getPlayer())).executes(c -> { AdminNetwork.open(c.getSource().getPlayerOrException()); return 1; })));
    }
}
