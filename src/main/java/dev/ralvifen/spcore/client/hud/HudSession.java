/*
 * Keeps, for each readable element, the state last read or saved beside an editable draft. The
 * screen edits the draft, and save writes only the elements whose draft differs. Elements that
 * throw on read, or return null, are left out and listed by name as unavailable.
 */
package dev.ralvifen.spcore.client.hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.LoggerFactory;

/** Cancellation boundary for uncommitted slider and drag edits. */
public final class HudSession {
    private final List<HudElement> elements;
    private final List<String> unavailable = new ArrayList<>();
    /**
     * Both maps are keyed by element id and start out holding the same state objects.
     */
    private final Map<String, HudState> original = new HashMap<>();
    private final Map<String, HudState> draft = new HashMap<>();
    public HudSession(List<HudElement> elements) {
        var valid = new ArrayList<HudElement>();
        for (var element : elements) {
            try { HudState state = Objects.requireNonNull(element.read()); original.put(element.id(), state); draft.put(element.id(), state); valid.add(element); }
            catch (RuntimeException error) { unavailable.add(element.name()); LoggerFactory.getLogger("sp-core").warn("HUD element unavailable: " + element.id(), error); }
        }
        this.elements = List.copyOf(valid);
    }
    public List<HudElement> elements() { return elements; }
    public List<String> unavailable() { return List.copyOf(unavailable); }
    /**
     * Throws for an element that is not part of this session.
     */
    public HudState state(HudElement element) { return Objects.requireNonNull(draft.get(element.id())); }
    public void set(HudElement element, HudState state) {
        // Rejects unknown ids and scales outside the element's range; other ranges are checked by
        // HudState itself.
        if (!draft.containsKey(element.id()) || state.scale() < element.minScale() || state.scale() > element.maxScale()) throw new IllegalArgumentException("Invalid HUD draft");
        draft.put(element.id(), state);
    }
    public void reset(HudElement element) { set(element, element.defaults()); }
    public boolean dirty() { return !original.equals(draft); }
    public void save() throws Exception {
        // original is updated right after each element saves, so if a later save throws, the
        // earlier ones count as saved and dirty drops them.
        for (var element : elements) if (!original.get(element.id()).equals(draft.get(element.id()))) { element.save(original.get(element.id()), draft.get(element.id())); original.put(element.id(), draft.get(element.id())); }
    }
}
