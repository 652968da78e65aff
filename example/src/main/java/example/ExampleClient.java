/*
 * Registers a clock card that each player can move on their own HUD, placed near the top-right of
 * the GUI. The same bounds function places the element and the sample card it draws.
 */
package example;

import dev.ralvifen.spcore.client.hud.HudElement;
import dev.ralvifen.spcore.client.hud.HudRegistry;
import dev.ralvifen.spcore.client.hud.HudSamples;
import dev.ralvifen.spcore.client.hud.PersonalHudElement;

import net.fabricmc.api.ClientModInitializer;

/** Example SP mod, client side: a clock block that each player can move in /sphud. */
public final class ExampleClient implements ClientModInitializer {
    /**
     * The box is right-aligned. On a 960-wide GUI it starts at x 864 and ends at 952, leaving 8
     * pixels to the edge.
     */
    private static HudElement.Bounds clock(int width, int height) { return new HudElement.Bounds(width - 96, 8, 88, 34); }

    @Override
    public void onInitializeClient() {
        HudRegistry.register(new PersonalHudElement("sp_example:hud/clock", "SP Example", "Example clock", ExampleClient::clock,
                g -> HudSamples.card(g, clock(g.guiWidth(), g.guiHeight()), "Clock", "Day")));
    }
}
