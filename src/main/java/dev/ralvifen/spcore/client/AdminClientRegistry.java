/*
 * Maps editor ids to callbacks that open an editor on top of a parent screen; editors are
 * registered once and opened by id.
 */
package dev.ralvifen.spcore.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;

/** Client-side presentation registry only. It stores no authenticated state. */
public final class AdminClientRegistry {
    private static final Map<String, Consumer<Screen>> EDITORS = new HashMap<>();
    private AdminClientRegistry() {}

    public static void register(String id, Consumer<Screen> editor) {
        // Ids need a lowercase letter then 1 to 127 lowercase letters, digits, underscores or
        // colons, so "pin" passes and "a" fails. A duplicate throws and the first editor stays
        // registered.
        if (id == null || !id.matches("[a-z][a-z0-9_:]{1,127}")
                || EDITORS.putIfAbsent(id, Objects.requireNonNull(editor)) != null)
            throw new IllegalArgumentException("Invalid/duplicate editor ID");
    }

    public static void open(String id, Screen parent) {
        Consumer<Screen> editor = EDITORS.get(id);
        if (editor == null) throw new IllegalArgumentException("Editor unavailable on this client");
        editor.accept(parent);
    }
}
