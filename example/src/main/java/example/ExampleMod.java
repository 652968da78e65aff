/*
 * Serves an admin module of notes and adds an /example_time command. On start it seeds two empty
 * notes, registers itself as provider sp_example_notes, and adds the command with a day and a
 * night literal. snapshot turns each note into a row of a single Notes page that offers one Edit
 * action built from FIELDS. execute stores the submitted fields under the row id. The time set by
 * the command is shared state, shown in every row.
 */
package example;

import dev.ralvifen.spcore.api.admin.AdminPanel;
import dev.ralvifen.spcore.api.admin.AdminProvider;
import dev.ralvifen.spcore.api.admin.AdminRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Example SP mod: an admin module of notes, and the command that its sp-admin.json bridges. */
public final class ExampleMod implements ModInitializer, AdminProvider {
    /**
     * The field ids here, such as text, mood and items, are the keys that execute stores and
     * snapshot reads back from each note's map.
     */
    private static final List<AdminPanel.Field> FIELDS = List.of(
            new AdminPanel.Field("text", "Note", "", 64),
            new AdminPanel.Field("mood", "Mood", "calm", 16, AdminPanel.Kind.CHOICE, List.of("calm", "busy"), List.of(), 0, 0),
            new AdminPanel.Field("items", "Items", "[]", 4096, AdminPanel.Kind.LIST, List.of(), List.of(
                    new AdminPanel.Field("item", "Item", "", 64, AdminPanel.Kind.REGISTRY, List.of("item"), List.of(), 0, 0),
                    new AdminPanel.Field("count", "Count", "1", 3)), 0, 4),
            new AdminPanel.Field("icon", "Icon", "minecraft:book", 64, AdminPanel.Kind.REGISTRY, List.of("item"), List.of(), 0, 0));
    /** What each note was last sent, by row id. */
    private final Map<String, Map<String, String>> notes = new LinkedHashMap<>();
    /**
     * Starts as day and is shown in each row as Time: day or Time: night.
     */
    private String time = "day";

    @Override
    public void onInitialize() {
        // An empty map makes the row show its own id as text and the status New until a first
        // save.
        notes.put("first", Map.of());
        notes.put("second", Map.of());
        AdminRegistry.register("sp_example_notes", this);
        CommandRegistrationCallback.EVENT.register((dispatcher, registries, dedicated) -> {
            var command = Commands.literal("example_time");
            // Each literal captures its own value. If the source is not a player, time is already
            // set before getPlayerOrException throws.
            for (String value : List.of("day", "night")) command.then(Commands.literal(value).executes(context -> {
                time = value;
                context.getSource().getPlayerOrException().sendSystemMessage(Component.literal("Example time is now " + time + "."));
                return 1;
            }));
            dispatcher.register(command);
        });
    }

    @Override
    public AdminPanel.Module snapshot(ServerPlayer player) {
        var rows = new ArrayList<AdminPanel.Row>();
        // Missing keys fall back: text to the row id, mood to a dash, items to []. A row reads New
        // only while its map is empty, so storing an empty field map shows it as New again.
        notes.forEach((id, values) -> rows.add(new AdminPanel.Row(id, values.getOrDefault("text", id), values.getOrDefault("mood", "—"), "—", "—",
                values.isEmpty() ? "New" : "Saved", "Time: " + time, values.getOrDefault("items", "[]"), "", List.of(), values)));
        var page = new AdminPanel.Page("notes", "Notes", rows, List.of(new AdminPanel.Action("edit", "Edit", true, FIELDS)), "Select a note to edit it.");
        // orElseThrow makes the whole snapshot fail if no mod with id sp_example is loaded.
        String version = FabricLoader.getInstance().getModContainer("sp_example").orElseThrow().getMetadata().getVersion().getFriendlyString();
        return new AdminPanel.Module("sp_example_notes", "Example notes", version, "minecraft:book", List.of(page));
    }

    @Override
    public String execute(ServerPlayer player, String page, String action, String row, Map<String, String> fields, String revision) {
        // Replaces the row's map rather than merging into it, so fields left out of this
        // submission are dropped. This method adds any row id it is given.
        notes.put(row, Map.copyOf(fields));
        return "Saved " + row + ".";
    }
}
