/*
 * Resolves screen and chat access once, in static initialization, as method handles chosen by the
 * running version line. On V26_1 they read the screen field and call methods on Minecraft; on
 * later lines each handle first reads Minecraft's gui field and then calls Gui. The public methods
 * all take a Minecraft, so callers never see which path is used. If a lookup fails, class
 * initialization fails and the class cannot be used.
 */
package dev.ralvifen.spcore.client.compat;

import dev.ralvifen.spcore.compat.McVersion;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.network.chat.Component;

/** Screen and chat access across Minecraft lines: V26_1 goes through Minecraft, later lines through Gui. */
public final class Screens {
    private static MethodHandle CURRENT, OPEN, CHAT;
    public static final int LEFT_MOUSE;

    static {
        var line = McVersion.current();
        // Left-button code used by callers: 1 from V26_3 onward, 0 on earlier lines.
        LEFT_MOUSE = line.atLeast(McVersion.Line.V26_3) ? 1 : 0;
        var lookup = MethodHandles.lookup();
        try {
            if (line == McVersion.Line.V26_1) {
                CURRENT = lookup.findGetter(Minecraft.class, "screen", Screen.class);
                OPEN = lookup.findVirtual(Minecraft.class, "setScreen",
                        MethodType.methodType(void.class, Screen.class));
                CHAT = lookup.findVirtual(Minecraft.class, "getChatListener",
                        MethodType.methodType(ChatListener.class));
            } else {
                var gui = lookup.findGetter(Minecraft.class, "gui", Gui.class);
                // Chains the gui getter into Gui.screen, giving a handle of type (Minecraft) to
                // Screen like the V26_1 one.
                CURRENT = MethodHandles.filterReturnValue(gui,
                        lookup.findVirtual(Gui.class, "screen", MethodType.methodType(Screen.class)));
                // Replaces the Gui receiver with Minecraft by running the gui getter on argument
                // 0.
                OPEN = MethodHandles.filterArguments(lookup.findVirtual(Gui.class, "setScreen",
                        MethodType.methodType(void.class, Screen.class)), 0, gui);
                CHAT = MethodHandles.filterReturnValue(gui,
                        lookup.findVirtual(Gui.class, "chatListener",
                                MethodType.methodType(ChatListener.class)));
            }
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(new IllegalStateException(
                    "SP Core: screen API not found on Minecraft " + line, e));
        }
    }

    private Screens() {}

    public static Screen current(Minecraft mc) {
        // invokeExact needs the exact (Minecraft) to Screen type, so the cast is required.
        try { return (Screen) CURRENT.invokeExact(mc); }
        catch (Throwable t) { throw rethrow(t); }
    }

    public static void open(Minecraft mc, Screen screen) {
        try { OPEN.invokeExact(mc, screen); }
        catch (Throwable t) { throw rethrow(t); }
    }

    public static void systemMessage(Minecraft mc, Component message) {
        ChatListener chat;
        try { chat = (ChatListener) CHAT.invokeExact(mc); }
        catch (Throwable t) { throw rethrow(t); }
        // The false overlay flag sends the message to chat rather than the action bar.
        chat.handleSystemMessage(message, false);
    }

    /**
     * Runtime exceptions are returned for the caller to throw, errors are thrown directly, and
     * checked exceptions are wrapped in IllegalStateException.
     */
    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException re) return re;
        if (t instanceof Error error) throw error;
        return new IllegalStateException(t);
    }
}
