/*
 * Client-side admin panel that draws the modules, pages, rows and actions held in AdminClient.view
 * and sends the chosen action to the server through AdminClient.send. Each rebuildWidgets runs
 * init, which lays out the navigation, the tabs and either the table with its action buttons or a
 * form; the fields form, group, picker and registryOpen decide which layer is shown. Form edits go
 * into draft as field id to string, and list fields live in draft as JSON rows. Sending sets
 * pending, which disables controls until receive runs or tick gives up. onClose backs out one
 * layer at a time before the screen really closes.
 */
package dev.ralvifen.spcore.client;

import com.google.gson.reflect.TypeToken;

import dev.ralvifen.spcore.admin.AdminWire;
import dev.ralvifen.spcore.api.admin.AdminPanel;
import dev.ralvifen.spcore.client.compat.Screens;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class AdminScreen extends Screen {
    /**
     * Geometry fields are recomputed in every init; page, navPage, tabPage and formPage are
     * zero-based page indexes, detailScroll is a pixel offset into the details pane, maxScroll is
     * only refreshed while drawing, and pendingTicks counts ticks since the last send.
     */
    private int left, top, pw, ph, navW, cx, cw, bodyY, tableH, page, navPage, tabPage, formPage, detailScroll, maxScroll, pendingTicks;
    /**
     * module, tab and selected hold the ids of the current module, page and row; formRow and
     * formRevision are captured when a form opens, so apply sends that row and revision even if
     * the selection changes meanwhile.
     */
    private String module = "", tab = "", selected = "", formRow = "", formRevision = "";
    private AdminPanel.Action form;
    /**
     * Field id to edited value for the open form; insertion order follows the field order, and
     * apply sends a copy of it.
     */
    private final Map<String, String> draft = new LinkedHashMap<>();
    private List<AdminPanel.Field> formFields = List.of();
    /**
     * closed makes onClose send the "close" action at most once; closeAfter is set by apply(true)
     * so that a successful reply closes the screen.
     */
    private boolean pending, closed, closeAfter;
    /**
     * group is the LIST field whose rows are being edited, picker the CHOICE field whose popup is
     * open; picker is checked before group when building the form.
     */
    private AdminPanel.Field group, picker;
    /**
     * Rows parsed from the group field's JSON in draft; syncGroup writes them back after each
     * change.
     */
    private List<Map<String, String>> groupRows = new ArrayList<>();
    /**
     * Map the picker writes its choice into: draft for top-level fields, or one of groupRows for
     * fields inside a list row.
     */
    private Map<String, String> pickerValues;
    /**
     * Values added through the add entry, kept per field id until begin opens another form.
     */
    private final Map<String, List<String>> extraChoices = new HashMap<>();
    private int groupIndex, groupPage, pickerPage, pickerY;
    private boolean addingChoice;
    private String choiceName = "";
    private EditBox registryBox;
    private AdminPanel.Field registryField;
    private Map<String, String> registryValues;
    /**
     * Registry entries per kind, built once on first search and reused for the life of this
     * screen.
     */
    private final Map<String, List<RegistrySearch.Entry>> registryCache = new HashMap<>();
    private List<RegistrySearch.Entry> registryMatches = List.of();
    private boolean registryOpen, choosingRegistry;
    /**
     * registryY is the dropdown's top edge, registryCapacity its visible rows, registryOffset the
     * first match shown and registryIndex the keyboard-highlighted match.
     */
    private int registryY, registryCapacity, registryOffset, registryIndex;

    public AdminScreen() {
        super(Component.literal("SP Admin"));
    }

    /**
     * The form counts as finished only when the reply message starts with "Saved" or "Action
     * completed" or the editor is non-empty; otherwise the form stays open with its draft so the
     * user can correct and retry.
     */
    public void receive() {
        pending = false;
        pendingTicks = 0;
        if (form != null && (AdminClient.view.message.startsWith("Saved") || AdminClient.view.message.startsWith("Action completed") || !AdminClient.view.editor.isEmpty())) {
            form = null;
            group = null;
            picker = null;
            draft.clear();
            if (closeAfter) {
                onClose();
                return;
            }
        }
        // Cleared on every reply that does not close, so a later reply cannot close the screen for
        // an older request.
        closeAfter = false;
        rebuildWidgets();
    }

    /**
     * selectModule resets tab and row first; then the given ids override them and page is set so
     * the row is visible, e.g. six rows per page and the row at index 13 gives page 13 / 6 = 2.
     */
    public void selectTarget(String moduleId, String pageId, String rowId) {
        selectModule(moduleId); if (pageId != null && !pageId.isBlank()) tab = pageId; if (rowId != null && !rowId.isBlank()) selected = rowId;
        // rows() uses tableH from the previous init, so the page may be clamped again in the
        // rebuild that follows.
        AdminPanel.Page p = selectedPage(); if (p != null) for (int i = 0; i < p.rows().size(); i++) if (p.rows().get(i).id().equals(selected)) { page = i / rows(); break; }
        rebuildWidgets();
    }

    /**
     * Blank ids are ignored; otherwise all per-module navigation resets and any open form and its
     * draft are discarded.
     */
    public void selectModule(String id) { if (id == null || id.isBlank()) return; module = id; tab = ""; selected = ""; form = null; draft.clear(); page = 0; tabPage = 0; detailScroll = 0; rebuildWidgets(); }

    /**
     * Looks the id up in the current view on every call and returns null when no module matches.
     */
    public AdminPanel.Module selectedModule() { return AdminClient.view.modules.stream().filter(m -> m.id().equals(module)).findFirst().orElse(null); }

    public AdminPanel.Page selectedPage() { AdminPanel.Module m = selectedModule(); return m == null ? null : m.pages().stream().filter(p -> p.id().equals(tab)).findFirst().orElse(null); }

    public AdminPanel.Row selectedRow() { AdminPanel.Page p = selectedPage(); return p == null ? null : p.rows().stream().filter(r -> r.id().equals(selected)).findFirst().orElse(null); }

    /**
     * Rows shown per table page: a 21px header, then 27px per row, e.g. tableH 151 gives 130 / 27
     * = 4; never below 1.
     */
    private int rows() { return Math.max(1, (tableH - 21) / 27); }
    /**
     * Module buttons per navigation page at 34px each, e.g. ph 470 gives 355 / 34 = 10.
     */
    private int navRows() { return Math.max(1, (ph - 115) / 34); }

    @Override
    protected void init() {
        // The dropdown is closed and its box forgotten because the text box it belonged to is
        // about to be replaced.
        registryOpen = false;
        registryBox = null;
        pw = Math.min(780, width - 12);
        ph = Math.min(470, height - 12);
        left = (width - pw) / 2;
        top = (height - ph) / 2;
        // Wide panels get a 145px menu; narrower ones a quarter of the width, but at least 79px.
        navW = pw >= 550 ? 145 : Math.max(79, pw / 4);
        cx = left + navW + 17;
        cw = pw - navW - 27;
        bodyY = top + (ph < 300 ? 66 : 90);
        // The entities module keeps the table at its 49px minimum so the details pane gets the
        // rest; others take 48% of the free height, e.g. ph 470 gives 315 * 48 / 100 = 151.
        tableH = module.equals("sp_entities") ? 49 : Math.max(49, (ph - 155) * 48 / 100);
        // With no view yet only the geometry is set and no widgets are built.
        if (AdminClient.view == null) return;
        List<AdminPanel.Module> modules = AdminClient.view.modules;
        // If the current module has left the view, the first module is chosen instead; "overview"
        // is kept.
        if (!module.equals("overview") && modules.stream().noneMatch(m -> m.id().equals(module))) { module = modules.isEmpty() ? "" : modules.getFirst().id(); tab = ""; }
        // Clamped because the module count may have shrunk, e.g. 23 modules at 10 per page allow
        // pages 0 to 2.
        navPage = Math.clamp(navPage, 0, Math.max(0, (modules.size() - 1) / navRows()));

        // Menu buttons are disabled while a form is open so switching modules cannot silently drop
        // the form.
        Gold overview = button("Overview", left + 9, top + 44, navW, 27, () -> { module = "overview"; tab = ""; selected = ""; rebuildWidgets(); }); overview.active = form == null;
        for (int i = 0; i < navRows() && navPage * navRows() + i < modules.size(); i++) {
            AdminPanel.Module m = modules.get(navPage * navRows() + i);
            Gold b = button(m.name(), left + 9, top + 75 + i * 34, navW, 30, () -> { module = m.id(); tab = ""; page = 0; detailScroll = 0; selected = ""; rebuildWidgets(); }); b.chosen = module.equals(m.id()); b.icon = m.icon(); b.active = form == null;
        }
        // Paging arrows appear only when the modules do not fit on one page.
        if (modules.size() > navRows()) {
            button("<", left + 9, top + ph - 31, 24, 21, () -> { navPage--; rebuildWidgets(); }).active = navPage > 0 && form == null;
            button(">", left + 36, top + ph - 31, 24, 21, () -> { navPage++; rebuildWidgets(); }).active = (navPage + 1) * navRows() < modules.size() && form == null;
        }

        AdminPanel.Module m = selectedModule();
        if (m != null) {
            // A tab missing from the module falls back to its first page, or to none when it has
            // no pages.
            if (m.pages().stream().noneMatch(p -> p.id().equals(tab))) tab = m.pages().isEmpty() ? "" : m.pages().getFirst().id();
            // Each tab needs at least 90px after 55px is reserved for the arrows, e.g. cw 608
            // gives 553 / 90 = 6 tabs per page.
            int capacity = Math.max(1, (cw - 55) / 90); tabPage = Math.clamp(tabPage, 0, Math.max(0, (m.pages().size() - 1) / capacity));
            // Tab width is capped at 120 and the arrow space is reserved only when paging is
            // needed, e.g. three pages in cw 608 give min(120, 608 / 3) = 120.
            int count = Math.min(capacity, m.pages().size() - tabPage * capacity); int tw = Math.min(120, (cw - (m.pages().size() > capacity ? 55 : 0)) / Math.max(1, count));
            // In the sp_players module the selected row survives a tab switch; elsewhere it
            // resets, and the row fallback below picks the first row.
            for (int i = 0; i < count; i++) { AdminPanel.Page p = m.pages().get(tabPage * capacity + i); Gold b = button(p.title(), cx + i * tw, top + (ph < 300 ? 40 : 61), tw - 4, 23, () -> { tab = p.id(); if (!module.equals("sp_players")) selected = ""; page = 0; detailScroll = 0; rebuildWidgets(); }); b.chosen = p.id().equals(tab); b.active = form == null; }
            if (m.pages().size() > capacity) {
                button("<", cx + cw - 52, top + (ph < 300 ? 40 : 61), 24, 23, () -> { tabPage--; rebuildWidgets(); }).active = tabPage > 0 && form == null;
                button(">", cx + cw - 26, top + (ph < 300 ? 40 : 61), 24, 23, () -> { tabPage++; rebuildWidgets(); }).active = (tabPage + 1) * capacity < m.pages().size() && form == null;
            }
        }

        AdminPanel.Page p = selectedPage();
        // Form mode replaces the table and action buttons entirely.
        if (form != null) buildForm();
        else if (p != null) {
            // Clamped because rows may have been removed since the last build.
            page = Math.clamp(page, 0, Math.max(0, (p.rows().size() - 1) / rows()));
            // A missing selection falls back to the first row, so row-bound actions have a target
            // whenever the page has rows.
            if (p.rows().stream().noneMatch(r -> r.id().equals(selected))) selected = p.rows().isEmpty() ? "" : p.rows().getFirst().id();
            for (int i = 0; i < rows() && page * rows() + i < p.rows().size(); i++) { AdminPanel.Row r = p.rows().get(page * rows() + i); addRenderableWidget(new RowButton(r, cx + 1, bodyY + 22 + i * 27, cw - 2, 26, i)); }
            // Action buttons sit right-aligned under the table, up to 116px wide with 4px gaps,
            // e.g. cw 608 and three actions give width 116 and a first x of cx + 252.
            int ay = bodyY + tableH + 6; int count = p.actions().size(); int aw = Math.min(116, (cw - (count - 1) * 4) / Math.max(1, count));
            // The "toggle" action is relabelled from the selected row's status; actions needing a
            // row stay disabled until one is selected.
            for (int i = 0; i < count; i++) { AdminPanel.Action a = p.actions().get(i); String label = a.id().equals("toggle") && selectedRow() != null ? (selectedRow().status().equals("Enabled") ? "Disable" : "Enable") : a.label(); Gold b = button(label, cx + cw - count * (aw + 4) + 4 + i * (aw + 4), ay, aw, 22, () -> begin(a)); b.active = !pending && (!a.needsRow() || selectedRow() != null); }
        }
        // Bottom bar buttons are a quarter of the content width, kept between 37 and 96px.
        int bw = Math.max(37, Math.min(96, (cw - 12) / 4)); int by = top + ph - 31;
        button("Reload", cx, by, bw, 22, () -> send("refresh", Map.of(), false)).active = !pending && form == null;
        // Cancel backs out one layer: the choice popup first, then the whole form with its draft.
        button(form == null ? "Close" : "Cancel", cx + cw - 3 * bw - 8, by, bw, 22, () -> {
            if (form == null) onClose();
            else if (picker != null) { picker = null; addingChoice = false; rebuildWidgets(); }
            else { form = null; group = null; draft.clear(); rebuildWidgets(); }
        }).active = !pending;
        // Apply is blocked while a choice popup is open, since the chosen value is not yet in the
        // draft.
        button("Apply", cx + cw - 2 * bw - 4, by, bw, 22, () -> apply(false)).active = form != null && !pending && picker == null;
        button(cw >= 380 ? "Apply and close" : "Apply + close", cx + cw - bw, by, bw, 22, () -> apply(true)).active = form != null && !pending && picker == null;
    }

    /**
     * Inventory actions and actions with no fields and no row requirement are sent at once against
     * the selected row. All others open a form whose draft starts with field defaults; for "edit",
     * the row's own fields and values replace the action's, and a "description" field is filled
     * from the row's description when the row values lack it.
     */
    private void begin(AdminPanel.Action action) {
        if (action.id().equals("open_inventory") || action.id().equals("open_enderchest")) { send(action.id(), Map.of(), false); return; }
        if (action.fields().isEmpty() && !action.needsRow()) { send(action.id(), Map.of(), false); return; }
        form = action; formPage = 0; group = null; picker = null; extraChoices.clear(); draft.clear();
        formRow = selected; formRevision = AdminClient.view.revisions.get(module); formFields = action.fields();
        if (action.id().equals("edit") && selectedRow() != null && !selectedRow().fields().isEmpty()) formFields = selectedRow().fields();
        for (AdminPanel.Field f : formFields) draft.put(f.id(), f.value() == null ? "" : f.value());
        if (action.id().equals("edit") && selectedRow() != null && !selectedRow().values().isEmpty()) { draft.putAll(selectedRow().values()); if (!selectedRow().values().containsKey("description") && draft.containsKey("description")) draft.put("description", selectedRow().description()); }
        rebuildWidgets();
    }

    /**
     * Form fields per page at 37px each, e.g. ph 470 gives 312 / 37 = 8.
     */
    private int fieldsPerPage() { return Math.max(1, (ph - 158) / 37); }

    private void buildForm() {
        if (picker != null) { buildPicker(); return; }
        if (group != null) { buildGroup(); return; }
        formPage = Math.clamp(formPage, 0, Math.max(0, (formFields.size() - 1) / fieldsPerPage()));
        // Only the widgets are built here; extractRenderState draws each label at the same y.
        for (int i = 0; i < fieldsPerPage() && formPage * fieldsPerPage() + i < formFields.size(); i++) { AdminPanel.Field f = formFields.get(formPage * fieldsPerPage() + i); int y = bodyY + 23 + i * 37; control(f, draft, y); }
        if (formFields.size() > fieldsPerPage()) { button("<", cx + cw - 54, bodyY, 24, 20, () -> { formPage--; rebuildWidgets(); }).active = formPage > 0; button(">", cx + cw - 27, bodyY, 24, 20, () -> { formPage++; rebuildWidgets(); }).active = (formPage + 1) * fieldsPerPage() < formFields.size(); }
    }

    /**
     * Builds the widget for one field, writing into values, which is either draft or one row of a
     * group. Choice fields open the picker just below the button, list fields open the group
     * editor, and the rest become text boxes; a registry box becomes the dropdown target when
     * built or focused, so the last one built is the target until another gains focus.
     */
    private void control(AdminPanel.Field f, Map<String, String> values, int labelY) {
        if (f.kind() == AdminPanel.Kind.CHOICE || f.kind() == AdminPanel.Kind.CHOICE_ADD) {
            button(values.getOrDefault(f.id(), "") + " ▼", cx + 6, labelY + 11, cw - 12, 20,
                () -> { picker = f; pickerValues = values; pickerPage = 0; pickerY = labelY + 32; addingChoice = false; rebuildWidgets(); }).active = !pending;
            return;
        }
        if (f.kind() == AdminPanel.Kind.LIST) {
            // The count shown comes from values; unparsable JSON shows 0.
            int n = readRows(values.getOrDefault(f.id(), "[]")).size();
            // Group rows are read from draft, not from values, and the group editor takes over the
            // form.
            button(f.label() + " (" + n + ")  >", cx + 6, labelY + 11, cw - 12, 20, () -> { group = f; groupRows = readRows(draft.get(f.id())); groupIndex = 0; groupPage = 0; rebuildWidgets(); }).active = !pending;
            return;
        }
        EditBox box = addRenderableWidget(new EditBox(font, cx + 6, labelY + 11, cw - 12, 20, Component.literal(f.label())) {
            // Focusing a registry box retargets the dropdown, so several registry fields on one
            // page each get their own results.
            @Override public void setFocused(boolean focused) { super.setFocused(focused); if (focused && f.kind() == AdminPanel.Kind.REGISTRY) { registryBox = this; registryField = f; registryValues = values; } }
        });
        box.setMaxLength(f.maxLength());
        box.setValue(values.getOrDefault(f.id(), ""));
        // Every edit lands in values at once; inside a group the rows are re-serialized into
        // draft. The search runs only for typing in a focused box, not while chooseRegistry sets
        // the value.
        box.setResponder(value -> { values.put(f.id(), value); if (group != null) syncGroup(); if (f.kind() == AdminPanel.Kind.REGISTRY && box.isFocused() && !choosingRegistry) searchRegistry(); });
        // Read-only fields are shown but cannot be edited.
        box.active = !pending && f.kind() != AdminPanel.Kind.READ_ONLY;
        if (f.kind() == AdminPanel.Kind.REGISTRY) { registryBox = box; registryField = f; registryValues = values; box.setHint(Component.literal("Search by name or namespace:id")); }
    }

    /**
     * The registry kind comes from the field's first option, defaulting to "item". The dropdown
     * opens below the box if there is at least 40px there or more room than above, with up to six
     * 20px rows, e.g. 30px below and 100px above opens upward with capacity 5, and two matches
     * place registryY 42px above the box.
     */
    private void searchRegistry() {
        if (registryBox == null) return;
        String kind = registryField.options().isEmpty() ? "item" : registryField.options().getFirst();
        // Objective fields pick their registry from the objective type
        if (kind.equals("objective")) kind = switch (registryValues.getOrDefault("type", "KILL")) { case "KILL" -> "entity"; case "MINE" -> "block"; default -> "item"; };
        registryMatches = RegistrySearch.filter(registryCache.computeIfAbsent(kind, RegistrySearch::entries), registryBox.getValue());
        registryIndex = 0; registryOffset = 0; int below = top + ph - 53 - (registryBox.getY() + registryBox.getHeight() + 2); int above = registryBox.getY() - bodyY - 2;
        boolean down = below >= 40 || below >= above; registryCapacity = Math.max(1, Math.min(6, (down ? below : above) / 20));
        int count = Math.min(registryCapacity, Math.max(1, registryMatches.size())); registryY = down ? registryBox.getY() + registryBox.getHeight() + 2 : registryBox.getY() - count * 20 - 2; registryOpen = true;
    }

    /**
     * Out-of-range indexes are ignored; choosingRegistry stops the box's responder from searching
     * again, so the dropdown stays closed after a pick, and focus goes back to the box.
     */
    private void chooseRegistry(int index) {
        if (index < 0 || index >= registryMatches.size()) return;
        choosingRegistry = true; registryBox.setValue(registryMatches.get(index).id()); choosingRegistry = false; registryOpen = false; registryBox.setFocused(true); setFocused(registryBox);
    }

    // Parses a JSON list of rows; malformed input yields an empty list
    private List<Map<String, String>> readRows(String json) {
        try {
            Type type = new TypeToken<List<Map<String, String>>>() {}.getType();
            List<Map<String, String>> list = AdminWire.JSON.fromJson(json, type); ArrayList<Map<String, String>> result = new ArrayList<>();
            if (list != null) for (Map<String, String> row : list) result.add(new LinkedHashMap<>(row));
            return result;
        } catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Writes the rows as JSON into draft under the group field's id; outside group mode it does
     * nothing.
     */
    private void syncGroup() { if (group != null) draft.put(group.id(), AdminWire.JSON.toJson(groupRows)); }

    /**
     * Child fields per page below the row controls, e.g. ph 470 with the body 90px down gives 267
     * / 37 = 7.
     */
    private int groupFieldsPerPage() { return Math.max(1, (ph - (bodyY - top) - 113) / 37); }

    /**
     * Rows are edited in place in groupRows, one at a time; Add fills a new row from the child
     * defaults and stops at maxRows, Remove deletes the current row and stops at minRows, and each
     * change is synced to draft.
     */
    private void buildGroup() {
        groupIndex = Math.clamp(groupIndex, 0, Math.max(0, groupRows.size() - 1));
        button("Back", cx + cw - 58, bodyY, 52, 20, () -> { syncGroup(); group = null; rebuildWidgets(); }).active = !pending;
        button("<", cx + 6, bodyY + 26, 24, 21, () -> { groupIndex--; groupPage = 0; rebuildWidgets(); }).active = groupIndex > 0 && !pending;
        button(">", cx + 34, bodyY + 26, 24, 21, () -> { groupIndex++; groupPage = 0; rebuildWidgets(); }).active = groupIndex + 1 < groupRows.size() && !pending;
        int aw = (cw - 74) / 2;
        button("Add", cx + 62, bodyY + 26, aw, 21, () -> { LinkedHashMap<String, String> row = new LinkedHashMap<>(); for (AdminPanel.Field f : group.children()) row.put(f.id(), f.value() == null ? "" : f.value()); groupRows.add(row); groupIndex = groupRows.size() - 1; groupPage = 0; syncGroup(); rebuildWidgets(); }).active = groupRows.size() < group.maxRows() && !pending;
        button("Remove", cx + 66 + aw, bodyY + 26, aw, 21, () -> { groupRows.remove(groupIndex); syncGroup(); rebuildWidgets(); }).active = groupRows.size() > group.minRows() && !pending;
        // With no rows only the navigation, Add and Remove buttons are shown.
        if (groupRows.isEmpty()) return; groupPage = Math.clamp(groupPage, 0, Math.max(0, (group.children().size() - 1) / groupFieldsPerPage()));
        for (int i = 0; i < groupFieldsPerPage() && groupPage * groupFieldsPerPage() + i < group.children().size(); i++) control(group.children().get(groupPage * groupFieldsPerPage() + i), groupRows.get(groupIndex), bodyY + 56 + i * 37);
    }

    private String addChoiceLabel() { return module.equals("sp_roles") ? "+ Add custom value..." : "+ Add category..."; }

    /**
     * Recomputed on every call: the field's options, then added values not already listed, then
     * the current value if unlisted, then the add entry for CHOICE_ADD fields.
     */
    private List<String> choices() {
        ArrayList<String> choices = new ArrayList<>(picker.options()); for (String s : extraChoices.getOrDefault(picker.id(), List.of())) if (!choices.contains(s)) choices.add(s);
        String current = pickerValues.get(picker.id()); if (current != null && !current.isBlank() && !choices.contains(current)) choices.add(current);
        if (picker.kind() == AdminPanel.Kind.CHOICE_ADD) choices.add(addChoiceLabel()); return choices;
    }

    /**
     * Up to six 21px entries, fewer on short panels; never below 1.
     */
    private int pickerCapacity() { return Math.max(1, Math.min(6, (ph - (bodyY - top) - 96) / 21)); }
    // Keeps the choice popup inside the panel, below the content top
    private int popupY() { int count = Math.min(pickerCapacity(), choices().size()); return Math.max(bodyY, Math.min(pickerY, top + ph - 60 - count * 21 - 23)); }

    /**
     * In add mode a text box and confirm button replace the list; an empty trimmed name only sets
     * a hint message, otherwise the name is added to the extra choices, selected, and the picker
     * closes.
     */
    private void buildPicker() {
        if (addingChoice) {
            EditBox box = addRenderableWidget(new EditBox(font, cx + 6, bodyY + 37, cw - 12, 20, Component.literal(module.equals("sp_roles") ? "New value" : "New category")));
            box.setMaxLength(picker.maxLength()); box.setValue(choiceName); box.setResponder(v -> choiceName = v);
            button(module.equals("sp_roles") ? "Add value" : "Add category", cx + 6, bodyY + 63, Math.min(140, cw - 12), 22, () -> {
                String name = choiceName.trim(); if (name.isEmpty()) { AdminClient.view.message = module.equals("sp_roles") ? "Enter a value." : "Enter a category name."; return; }
                extraChoices.computeIfAbsent(picker.id(), k -> new ArrayList<>()).add(name); pickerValues.put(picker.id(), name); picker = null; addingChoice = false; rebuildWidgets();
            });
            return;
        }
        // Clamped because the option count can change when choices are added.
        List<String> options = choices(); int capacity = pickerCapacity(); pickerPage = Math.clamp(pickerPage, 0, Math.max(0, (options.size() - 1) / capacity));
        int y = popupY(); int count = Math.min(capacity, options.size() - pickerPage * capacity);
        // Picking the add entry switches to add mode; any other value is written, synced into the
        // group JSON and closes the picker.
        for (int i = 0; i < count; i++) { String value = options.get(pickerPage * capacity + i); button(value, cx + 6, y + i * 21, cw - 12, 20,
            () -> { if (value.equals(addChoiceLabel())) { addingChoice = true; choiceName = ""; } else { pickerValues.put(picker.id(), value); syncGroup(); picker = null; } rebuildWidgets(); }); }
        // Paging arrows sit just under the last visible entry.
        if (options.size() > capacity) { button("<", cx + 6, y + count * 21 + 2, 25, 20, () -> { pickerPage--; rebuildWidgets(); }).active = pickerPage > 0; button(">", cx + cw - 31, y + count * 21 + 2, 25, 20, () -> { pickerPage++; rebuildWidgets(); }).active = (pickerPage + 1) * capacity < options.size(); }
    }

    /**
     * syncGroup runs first so rows of a still-open group reach draft; the request carries the row
     * and revision captured by begin, plus a copy of draft.
     */
    private void apply(boolean close) { if (form == null) return; syncGroup(); closeAfter = close; pending = true; pendingTicks = 0; AdminClient.send(module, tab, form.id(), formRow, new LinkedHashMap<>(draft), formRevision); rebuildWidgets(); }
    /**
     * Unlike apply, uses the currently selected row and the module's current revision, or an empty
     * string when there is none.
     */
    private void send(String action, Map<String, String> fields, boolean close) { pending = true; pendingTicks = 0; closeAfter = close; AdminClient.send(module, tab, action, selected, fields, AdminClient.view.revisions.getOrDefault(module, "")); rebuildWidgets(); }
    // Stops waiting for a server reply after 100 ticks
    @Override public void tick() { super.tick(); if (pending && ++pendingTicks > 100) { pending = false; closeAfter = false; AdminClient.view.message = "No response. Reload before retrying."; rebuildWidgets(); } }

    /**
     * Every button is added as a renderable widget, so the next rebuildWidgets discards it.
     */
    private Gold button(String text, int x, int y, int w, int h, Runnable action) {
        return addRenderableWidget(new Gold(text, x, y, w, h, action));
    }

    /**
     * Panel button with its own drawing; chosen highlights the current module or tab, and a
     * non-empty icon is drawn at the left with the text shifted right. The tooltip carries the
     * full text because the label may be cut to fit.
     */
    private final class Gold extends Button {
        boolean chosen; String icon = "";
        Gold(String text, int x, int y, int w, int h, Runnable action) {
            super(x, y, w, h, Component.literal(text), b -> action.run(), DEFAULT_NARRATION);
            setTooltip(Tooltip.create(Component.literal(text)));
        }
        @Override protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float delta) {
            int x = getX(), y = getY(), w = getWidth(), h = getHeight();
            g.fill(x, y, x + w, y + h, chosen ? 0xFFE3C274 : 0xFF74684B);
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, chosen ? 0xFF584321 : (isHoveredOrFocused() && active ? 0xFF3E4235 : 0xFF202723));
            if (!icon.isEmpty()) { item(g, icon, x + 6, y + (h - 16) / 2); g.text(font, font.plainSubstrByWidth(getMessage().getString(), w - 31), x + 28, y + (h - 8) / 2, active ? 0xFFF0E4C7 : 0xFF96988A); }
            else g.centeredText(font, font.plainSubstrByWidth(getMessage().getString(), w - 6), x + w / 2, y + (h - 8) / 2, active ? 0xFFF0E4C7 : 0xFF777F76);
        }
    }

    /**
     * Table row; clicking selects its row and resets the details scroll, index alternates the
     * shading and the tooltip lists every column.
     */
    private final class RowButton extends Button {
        final AdminPanel.Row row;
        final int index;
        RowButton(AdminPanel.Row row, int x, int y, int w, int h, int index) {
            super(x, y, w, h, Component.literal(row.name()), b -> { selected = row.id(); detailScroll = 0; rebuildWidgets(); }, DEFAULT_NARRATION);
            this.row = row;
            this.index = index;
            setTooltip(Tooltip.create(Component.literal(row.name() + "\n" + row.category() + "\n" + row.objectives() + "\n" + row.rewards() + "\n" + row.status())));
        }
        @Override protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float delta) {
            int x = getX(), y = getY(), w = getWidth(); boolean chosen = selected.equals(row.id());
            g.fill(x, y, x + w, y + 26, chosen ? 0xFF574829 : (isHoveredOrFocused() ? 0xFF343D31 : (index % 2 == 0 ? 0xFF202922 : 0xFF29312A)));
            if (chosen) g.fill(x, y, x + 2, y + 26, 0xFFE2C36D);
            // Wide rows split into five columns at 39, 59, 72 and 84 percent, matching the header
            // drawn in extractRenderState, e.g. w 600 starts columns at 234, 354, 432 and 504.
            if (w >= 350) { cell(g, row.name(), x + 7, x + w * 39 / 100 - 6, y + 9, 0xFFEEE1C2); cell(g, row.category(), x + w * 39 / 100, x + w * 59 / 100 - 6, y + 9, 0xFFC2C6AF); cell(g, row.objectives(), x + w * 59 / 100, x + w * 72 / 100 - 6, y + 9, 0xFFCFD0BC); cell(g, row.rewards(), x + w * 72 / 100, x + w * 84 / 100 - 6, y + 9, 0xFFCFD0BC); cell(g, row.status(), x + w * 84 / 100, x + w - 6, y + 9, row.status().equals("Enabled") ? 0xFF9FE2A7 : 0xFFC1B896); }
            else { g.text(font, font.plainSubstrByWidth(row.name(), w - 75), x + 7, y + 9, 0xFFEEE1C2); g.text(font, font.plainSubstrByWidth(row.status(), 65), x + w - 68, y + 9, 0xFFAACBA1); }
        }
    }
    /**
     * Cuts the text to the column width and appends "..." when the marker fits; a column with no
     * width draws nothing.
     */
    private void cell(GuiGraphicsExtractor g, String value, int x, int end, int y, int color) {
        int available = Math.max(0, end - x); if (available == 0) return;
        String visible = value; if (font.width(visible) > available) { String marker = "..."; visible = available >= font.width(marker) ? font.plainSubstrByWidth(visible, available - font.width(marker)) + marker : font.plainSubstrByWidth(visible, available); }
        g.text(font, visible, x, y, color);
    }
    /**
     * RewardIcon gets the first chance; otherwise the id is drawn as a registered item, and
     * unknown or unparsable ids draw nothing.
     */
    private void item(GuiGraphicsExtractor g, String id, int x, int y) { if (RewardIcon.draw(g, font, id, x, y)) return; Identifier key = Identifier.tryParse(id); if (key != null && BuiltInRegistries.ITEM.containsKey(key)) g.item(new ItemStack(BuiltInRegistries.ITEM.getValue(key)), x, y); }
    /**
     * Wraps to at least 20px wide at 11px per line and returns the y below the last line; null
     * text leaves y unchanged.
     */
    private int text(GuiGraphicsExtractor g, String value, int x, int y, int w, int color) { if (value == null) return y; for (FormattedCharSequence line : font.split(Component.literal(value), Math.max(20, w))) { g.text(font, line, x, y, color); y += 11; } return y; }

    /**
     * Draws the backdrop, header and either the form labels and popup backgrounds or the table
     * header and details pane, then the widgets through super, then the registry dropdown so it is
     * drawn above them.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        g.fill(0, 0, width, height, 0x88060707); g.fill(left - 1, top - 1, left + pw + 1, top + ph + 1, 0xFF978454); g.fill(left, top, left + pw, top + ph, 0xFA151C18);
        g.centeredText(font, title, width / 2, top + 9, 0xFFF0E5CA); g.centeredText(font, "/spadmin", width / 2, top + 23, 0xFFA7AB95); g.fill(left + 6, top + 37, left + pw - 6, top + 38, 0xFF766442);
        g.fill(cx - 5, top + 43, cx + cw + 4, top + ph - 40, 0xFF111914);
        AdminPanel.Module m = selectedModule(); AdminPanel.Page p = selectedPage();
        if (ph >= 300) g.text(font, m == null ? "Installed SP mods" : m.name(), cx + 4, top + 47, 0xFFF4E8CA);
        if (ph >= 300 && m != null && cw >= 350) { String version = "Installed | " + m.version(); g.text(font, version, cx + cw - font.width(version) - 5, top + 47, 0xFFACCAAB); }
        if (form != null) {
            // In group mode the title shows the row position, e.g. groupIndex 1 of 3 rows gives
            // "2/3".
            g.text(font, font.plainSubstrByWidth(group == null ? form.label() : group.label() + " " + (groupIndex + 1) + "/" + groupRows.size(), cw - 74), cx + 6, bodyY + 5, 0xFFE7C76C);
            if (group == null) for (int i = 0; i < fieldsPerPage() && formPage * fieldsPerPage() + i < formFields.size(); i++) g.text(font, font.plainSubstrByWidth(formFields.get(formPage * fieldsPerPage() + i).label(), cw - 12), cx + 6, bodyY + 23 + i * 37, 0xFFD9D3BD);
            else for (int i = 0; i < groupFieldsPerPage() && groupPage * groupFieldsPerPage() + i < group.children().size(); i++) g.text(font, font.plainSubstrByWidth(group.children().get(groupPage * groupFieldsPerPage() + i).label(), cw - 12), cx + 6, bodyY + 56 + i * 37, 0xFFD9D3BD);
            if (picker != null) {
                if (addingChoice) { g.fill(cx, bodyY + 22, cx + cw, top + ph - 51, 0xFF18231C); g.text(font, module.equals("sp_roles") ? "New value" : "New category", cx + 6, bodyY + 24, 0xFFE0C478); }
                else { int y = popupY(); int h = Math.min(pickerCapacity(), choices().size()) * 21 + 25; g.fill(cx + 3, y - 2, cx + cw - 3, y + h, 0xFFE0C478); g.fill(cx + 4, y - 1, cx + cw - 4, y + h - 1, 0xFF18231C); }
            }
            // A form without fields only explains what Apply will do.
            if (formFields.isEmpty()) text(g, module.equals("sp_players") ? "Apply to record a new inspection snapshot of this player." : "Apply to change whether this quest can be accepted. Existing accepted quests retain their rules and rewards.", cx + 7, bodyY + 34, cw - 14, 0xFFD7CFB5);
        } else if (p != null) {
            // Column captions depend on module and tab so the shared row layout can show different
            // data.
            g.fill(cx, bodyY, cx + cw, bodyY + tableH, 0xFF675D40); g.fill(cx + 1, bodyY + 1, cx + cw - 1, bodyY + tableH - 1, 0xFF1C251E); g.fill(cx + 1, bodyY + 1, cx + cw - 1, bodyY + 20, 0xFF303829); g.text(font, module.equals("sp_roles") ? (tab.equals("players") ? "Player" : "Role") : module.equals("sp_quests") ? "Quest" : (module.equals("sp_players") || module.equals("minecraft_mmorpg")) ? "Player" : (module.equals("sp_entities") ? "Entity" : "Action"), cx + 7, bodyY + 7, 0xFFE1CB92);
            if (cw >= 350) {
                cell(g, module.equals("sp_roles") ? (tab.equals("players") ? "Roles" : "Parents") : (module.equals("sp_players") || module.equals("sp_entities") ? "Type" : module.equals("minecraft_mmorpg") ? "Level" : "Category"), cx + cw * 39 / 100, cx + cw * 59 / 100 - 6, bodyY + 7, 0xFFE1CB92);
                cell(g, module.equals("sp_roles") ? (tab.equals("players") ? "Rank" : "Grants") : (module.equals("sp_players") ? "UUID" : module.equals("sp_entities") ? "" : module.equals("minecraft_mmorpg") ? "XP" : "Objectives"), cx + cw * 59 / 100, cx + cw * 72 / 100 - 6, bodyY + 7, 0xFFE1CB92);
                cell(g, module.equals("sp_roles") ? (tab.equals("players") ? "" : "Rank") : (module.equals("sp_players") ? "Seen" : module.equals("sp_entities") ? "" : module.equals("minecraft_mmorpg") ? "Points" : "Rewards"), cx + cw * 72 / 100, cx + cw * 84 / 100 - 6, bodyY + 7, 0xFFE1CB92);
            }
            g.text(font, "Status", cx + cw - (cw >= 350 ? cw * 16 / 100 : 68), bodyY + 7, 0xFFE1CB92);
            // The details pane runs from 35px below the table to 58px above the panel bottom.
            int dy = bodyY + tableH + 35; int dh = top + ph - 58 - dy; AdminPanel.Row row = selectedRow(); g.fill(cx, dy, cx + cw, dy + dh, 0xFF695D40); g.fill(cx + 1, dy + 1, cx + cw - 1, dy + dh - 1, 0xFF1A231D);
            // The scissor clips the scrolled text; drawing starts detailScroll pixels higher.
            g.enableScissor(cx + 2, dy + 2, cx + cw - 2, dy + dh - 2); int y = dy + 8 - detailScroll;
            // The reward section is drawn only when reward text exists; in sp_quests a coin icon
            // precedes it.
            if (row != null) { y = text(g, row.name(), cx + 10, y, cw - 20, 0xFFE6C26C) + 6; y = text(g, row.description(), cx + 10, y, cw - 20, 0xFFC4CCBA) + 7; y = text(g, module.equals("sp_roles") ? "PERMISSIONS / ASSIGNMENTS" : module.equals("sp_players") ? "PLAYER DATA" : module.equals("sp_entities") ? "ENTITY INSPECTION" : module.equals("minecraft_mmorpg") ? "ATTRIBUTES" : "OBJECTIVES", cx + 10, y, cw - 20, 0xFFE0BE6F) + 3; y = text(g, row.objectiveText(), cx + 10, y, cw - 20, 0xFFDCD9C6) + 7; if (!row.rewardText().isEmpty()) { y = text(g, module.equals("sp_roles") ? "DISPLAY / POLICY" : module.equals("sp_players") ? "SCOPE / POLICY" : module.equals("minecraft_mmorpg") ? "ATTRIBUTE POINTS" : "REWARDS", cx + 10, y, cw - 20, 0xFFE0BE6F) + 3; if (module.equals("sp_quests")) { item(g, "sp_coins:spcoin", cx + 10, y); y = text(g, row.rewardText(), cx + 32, y + 4, cw - 42, 0xFFF0D78A) + 5; } else y = text(g, row.rewardText(), cx + 10, y, cw - 20, 0xFFF0D78A); } }
            else y = text(g, p.note(), cx + 10, y, cw - 20, 0xFFCCD2BE);
            // maxScroll is how far the content overshoots the pane plus 10px, e.g. content ending
            // at 600 with a pane bottom at 500 and no scroll gives 110; mouseScrolled uses the
            // value from the last frame.
            maxScroll = Math.max(0, y + detailScroll - (dy + dh) + 10); detailScroll = Math.min(detailScroll, maxScroll); g.disableScissor();
        } else if (AdminClient.view != null) text(g, "Select an installed mod from the menu to manage its settings and actions.", cx + 10, bodyY + 10, cw - 20, 0xFFCCD2BE);
        // While a request is pending the wait text replaces the server message.
        if (AdminClient.view != null) g.text(font, font.plainSubstrByWidth(pending ? "Please wait..." : AdminClient.view.message, cw), cx, top + ph - 45, 0xFFE8CB89);
        super.extractRenderState(g, mx, my, delta);
        if (registryOpen && registryBox != null) {
            int count = Math.min(registryCapacity, Math.max(1, registryMatches.size())); int x = registryBox.getX(); int w = registryBox.getWidth();
            g.fill(x - 1, registryY - 1, x + w + 1, registryY + count * 20 + 1, 0xFFE0C478); g.fill(x, registryY, x + w, registryY + count * 20, 0xFF18231C);
            if (registryMatches.isEmpty()) g.text(font, "No matches", x + 5, registryY + 6, 0xFFC9C6B4);
            for (int i = 0; i < count && registryOffset + i < registryMatches.size(); i++) {
                int index = registryOffset + i; int y = registryY + i * 20; RegistrySearch.Entry entry = registryMatches.get(index);
                // Both the keyboard-highlighted entry and the entry under the mouse are
                // highlighted.
                if (index == registryIndex || (mx >= x && mx < x + w && my >= y && my < y + 20)) g.fill(x + 1, y + 1, x + w - 1, y + 19, 0xFF584321);
                g.text(font, font.plainSubstrByWidth(entry.name() + " | " + entry.id(), w - 10), x + 5, y + 6, 0xFFF1DFC0);
                if (mx >= x && mx < x + w && my >= y && my < y + 20) g.setTooltipForNextFrame(font, Component.literal(entry.name() + " | " + entry.id()), mx, my);
            }
        }
    }

    /**
     * A left click inside the dropdown picks the entry at offset plus row, e.g. registryY 200,
     * click y 245 and offset 3 give index 5. Any other click closes the dropdown first; clicking
     * into the focused registry box searches again and reopens it.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (registryOpen && registryBox != null && event.button() == Screens.LEFT_MOUSE && event.x() >= registryBox.getX() && event.x() < registryBox.getX() + registryBox.getWidth() && event.y() >= registryY && event.y() < registryY + Math.min(registryCapacity, Math.max(1, registryMatches.size())) * 20) {
            chooseRegistry(registryOffset + (int) (event.y() - registryY) / 20); return true;
        }
        registryOpen = false;
        boolean handled = super.mouseClicked(event, doubleClick);
        if (registryBox != null && registryBox.isFocused() && registryBox.isMouseOver(event.x(), event.y())) searchRegistry();
        return handled;
    }

    /**
     * While the dropdown is open, Escape closes only the dropdown, Enter or Tab picks the
     * highlighted match, and the arrows move the highlight while keeping it visible, e.g. capacity
     * 6, offset 0 and index 6 move the offset to 1.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (registryOpen) {
            int key = event.key();
            if (key == GLFW.GLFW_KEY_ESCAPE) { registryOpen = false; return true; }
            if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_TAB) && !registryMatches.isEmpty()) { chooseRegistry(registryIndex); return true; }
            if ((key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_UP) && !registryMatches.isEmpty()) { registryIndex = Math.clamp(registryIndex + (key == GLFW.GLFW_KEY_DOWN ? 1 : -1), 0, registryMatches.size() - 1); registryOffset = Math.clamp(registryOffset, Math.max(0, registryIndex - registryCapacity + 1), registryIndex); return true; }
        }
        return super.keyPressed(event);
    }

    /**
     * The first region that matches wins: dropdown, form pages, module menu, details pane, table.
     * Scroll deltas are cut to whole steps, so a delta of 0.5 does nothing; the dropdown highlight
     * follows the offset, and the details pane moves 22px per step.
     */
    @Override public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
        if (registryOpen && registryBox != null && mx >= registryBox.getX() && mx < registryBox.getX() + registryBox.getWidth() && my >= registryY && my < registryY + registryCapacity * 20) { registryOffset = Math.clamp(registryOffset - (int) vertical, 0, Math.max(0, registryMatches.size() - registryCapacity)); registryIndex = registryOffset; return true; }
        if (form != null && mx >= cx && mx < cx + cw) { if (picker != null) pickerPage = Math.clamp(pickerPage - (int) vertical, 0, Math.max(0, (choices().size() - 1) / pickerCapacity())); else if (group != null) groupPage = Math.clamp(groupPage - (int) vertical, 0, Math.max(0, (group.children().size() - 1) / groupFieldsPerPage())); else formPage = Math.clamp(formPage - (int) vertical, 0, Math.max(0, (formFields.size() - 1) / fieldsPerPage())); rebuildWidgets(); return true; }
        if (mx < cx && my >= top + 75 && my < top + ph - 34) {
            navPage = Math.clamp(navPage - (int) vertical, 0, Math.max(0, (AdminClient.view.modules.size() - 1) / navRows())); rebuildWidgets(); return true;
        }
        // Checked before the table, covering everything below the action buttons.
        if (mx >= cx && mx < cx + cw && my >= bodyY + tableH + 35) { detailScroll = Math.clamp(detailScroll - (int) (vertical * 22), 0, maxScroll); return true; }
        if (selectedPage() != null && mx >= cx && mx < cx + cw && my >= bodyY && my < bodyY + tableH) { page = Math.clamp(page - (int) vertical, 0, Math.max(0, (selectedPage().rows().size() - 1) / rows())); rebuildWidgets(); return true; }
        return super.mouseScrolled(mx, my, horizontal, vertical);
    }
    /**
     * Keeps the game running behind the panel.
     */
    @Override public boolean isPauseScreen() { return false; }
    /**
     * Backs out one layer per call: dropdown, picker, group, then form; while a reply is pending,
     * a group or form cannot be left. Only a final close sends "close", once.
     */
    @Override public void onClose() { if (registryOpen) { registryOpen = false; return; } if (picker != null) { picker = null; addingChoice = false; rebuildWidgets(); return; } if (pending && (group != null || form != null)) return; if (group != null) { syncGroup(); group = null; rebuildWidgets(); return; } if (form != null) { form = null; draft.clear(); rebuildWidgets(); return; } if (!closed) { closed = true; AdminClient.send(module, tab, "close", selected, Map.of(), ""); } super.onClose(); }
}
