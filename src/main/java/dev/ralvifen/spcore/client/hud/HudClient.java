/*
 * Registers the client command /sphud, which only raises a flag; an end-of-tick handler consumes
 * the flag and opens HudScreen when a player and level exist. The static flag is the only state
 * shared between the two callbacks.
 */
package dev.ralvifen.spcore.client.hud;

import dev.ralvifen.spcore.client.compat.Screens;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.network.chat.Component;

import org.slf4j.LoggerFactory;

public final class HudClient implements ClientModInitializer {
  /**
   * Several /sphud commands before the next tick collapse into one open.
   */
  private static boolean open;

  @Override
  public void onInitializeClient() {
    ClientCommandRegistrationCallback.EVENT.register(
        (dispatcher, access) ->
            dispatcher.register(
                ClientCommands.literal("sphud")
                    .executes(
                        context -> {
                          open = true;
                          // Brigadier treats a positive result as success.
                          return 1;
                        })));
    // Open the editor on the next client tick instead of inside the command callback.
    ClientTickEvents.END_CLIENT_TICK.register(
        mc -> {
          if (!open) {
            return;
          }
          // Cleared before the world check, so a command issued with no player or level is
          // dropped, not deferred to later ticks.
          open = false;
          if (mc.player == null || mc.level == null) {
            return;
          }
          // Failures opening the editor are logged and reported instead of crashing the client.
          try {
            Screens.open(mc, new HudScreen());
          } catch (Exception error) {
            LoggerFactory.getLogger("sp-core").error("Cannot open personal HUD editor", error);
            Screens.systemMessage(
                mc,
                Component.literal(
                    "HUD settings unavailable. Check the client log; original settings preserved."));
          }
        });
  }
}
