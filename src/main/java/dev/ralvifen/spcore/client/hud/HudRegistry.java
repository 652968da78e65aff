/*
 * Keeps a process-wide, synchronised map of HUD elements keyed by id, validating each element on
 * registration and handing out immutable snapshots.
 */
package dev.ralvifen.spcore.client.hud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class HudRegistry {
  private static final Map<String, HudElement> ELEMENTS = new LinkedHashMap<>();

  private HudRegistry() {}

  public static synchronized void register(HudElement element) {
    Objects.requireNonNull(element);
    // An id such as "spcore:hud/clock" passes: namespace, colon, then a path that may include
    // slashes.
    if (element.id() == null
        || !element.id().matches("[a-z0-9_.-]+:[a-z0-9/._-]+")
        || element.module() == null
        || element.module().isBlank()
        || element.name() == null
        || element.name().isBlank()) {
      throw new IllegalArgumentException("Invalid HUD element");
    }
    if (element.minScale() < 1
        || element.maxScale() > 400
        || element.minScale() > element.maxScale()) {
      throw new IllegalArgumentException("Invalid scale limits");
    }
    // The first element with a given id stays; a later one is rejected.
    if (ELEMENTS.putIfAbsent(element.id(), element) != null) {
      throw new IllegalStateException("Duplicate HUD element: " + element.id());
    }
  }

  public static synchronized List<HudElement> elements() {
    // Snapshot in registration order, unaffected by later registrations.
    return List.copyOf(ELEMENTS.values());
  }
}
