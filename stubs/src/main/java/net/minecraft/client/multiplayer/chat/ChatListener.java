// Stands in for the host (Minecraft 26.3 client): keeps the chat messages that reach this client.
package net.minecraft.client.multiplayer.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatListener {
    private final List<Component> messages = new ArrayList<>();

    public void handleSystemMessage(Component message, boolean overlay) { messages.add(message); }

    public List<Component> messages() { return List.copyOf(messages); }
}
