/*
 * Adapts a config object of type C to HudElement so its layout can be previewed and saved. bounds
 * and preview apply a draft HudState to a JSON deep copy of the live config, leaving the live
 * object untouched. save checks the expected state against both the live config and the file on
 * disk, applies the new state, writes JSON through a temporary file and only then calls publish.
 */
package dev.ralvifen.spcore.client.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class ConfigHudElement<C> implements HudElement {
  private final String id, module, name;
  private final Path path;
  private final Class<C> type;
  private final Gson json = new GsonBuilder().setPrettyPrinting().create();
  private final Supplier<C> live, defaults;
  private final Consumer<C> publish, validate;
  private final Function<C, HudState> state;
  private final BiConsumer<C, HudState> update;
  private final Geometry<C> geometry;
  private final Painter<C> painter;
  private final int min, max;

  public ConfigHudElement(
      String id, String module, String name, Path path, Class<C> type, Supplier<C> live,
      Consumer<C> publish, Supplier<C> defaults, Function<C, HudState> state,
      BiConsumer<C, HudState> update, Consumer<C> validate, Geometry<C> geometry,
      Painter<C> painter, int min, int max) {
    this.id = id;
    this.module = module;
    this.name = name;
    this.path = path;
    this.type = type;
    this.live = live;
    this.publish = publish;
    this.defaults = defaults;
    this.state = state;
    this.update = update;
    this.validate = validate;
    this.geometry = geometry;
    this.painter = painter;
    this.min = min;
    this.max = max;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String module() {
    return module;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public int minScale() {
    return min;
  }

  @Override
  public int maxScale() {
    return max;
  }

  @Override
  public HudState read() {
    return state.apply(live.get());
  }

  @Override
  public HudState defaults() {
    return state.apply(defaults.get());
  }

  /**
   * Serialises to JSON and parses back, giving an independent instance that update can change
   * freely.
   */
  private C copy(C config) {
    return json.fromJson(json.toJson(config), type);
  }

  @Override
  public Bounds bounds(HudState s, int w, int h) {
    C c = copy(live.get());
    update.accept(c, s);
    return geometry.bounds(c, w, h);
  }

  @Override
  public void preview(GuiGraphicsExtractor g, HudState s) {
    C c = copy(live.get());
    update.accept(c, s);
    painter.draw(g, c);
  }

  @Override
  public void save(HudState expected, HudState next) throws Exception {
    // Rejects the save if the live layout moved since the editor read expected, so a stale edit
    // cannot overwrite it.
    if (!read().equals(expected)) {
      throw new IllegalStateException("Layout changed; reopen /sphud");
    }
    // Starts from the file when it exists, so its contents are the base; without a file, a copy of
    // the live config is used.
    C c = Files.exists(path) ? json.fromJson(Files.readString(path), type) : copy(live.get());
    Objects.requireNonNull(c);
    // validate runs on the loaded config and again after update; any exception it throws aborts
    // before anything is written.
    validate.accept(c);
    if (!state.apply(c).equals(expected)) {
      throw new IllegalStateException("Settings file changed; reload the client");
    }
    update.accept(c, next);
    validate.accept(c);
    Files.createDirectories(path.getParent());
    // The temporary file sits in the target directory so the move can be atomic; where that is
    // unsupported, a plain replacing move follows.
    Path tmp = Files.createTempFile(path.getParent(), "hud-", ".tmp");
    try {
      Files.writeString(tmp, json.toJson(c));
      try {
        Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
      } catch (AtomicMoveNotSupportedException e) {
        Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
      }
    } finally {
      // Finds nothing after a successful move; after a failed write or move it removes the
      // leftover temp file.
      Files.deleteIfExists(tmp);
    }
    // Reached only once the file is written, so the live config never gets ahead of the disk.
    publish.accept(c);
  }

  @FunctionalInterface
  public interface Geometry<C> {
    Bounds bounds(C c, int w, int h);
  }

  @FunctionalInterface
  public interface Painter<C> {
    void draw(GuiGraphicsExtractor g, C c);
  }
}
