package dev.ralvifen.spvitalview.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The editor that the bundled sp_vitalview bridge opens, as that mod would ship it. */
public final class ConfigScreen extends Screen {
    /** When set, opening fails with this message, as a broken editor would. */
    public static String failure;
    public ConfigScreen(Screen parent) { super(Component.literal("VitalView settings")); if (failure != null) throw new IllegalStateException(failure); }
}
