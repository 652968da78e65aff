package dev.ralvifen.spvitalview.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The editor that the bundled sp_vitalview bridge opens, as that mod would ship it. */
public final class ConfigScreen extends Screen {
    public ConfigScreen(Screen parent) { super(Component.literal("VitalView settings")); }
}
