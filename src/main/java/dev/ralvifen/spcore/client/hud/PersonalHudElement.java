/*
 * Keeps one HUD element's personal layout (visibility, position and scale as percentages, opacity)
 * in a JSON file under the config directory, and draws the element's content through a pose
 * transform built from that layout. The file is read lazily once by load(), which caches either
 * the layout or the failure. read() and save() rethrow that failure, while render() falls back to
 * plain drawing. read() records a baseline that save() compares with the file on disk before
 * overwriting it.
 */
package dev.ralvifen.spcore.client.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;

import dev.ralvifen.spcore.client.compat.Screens;

import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.slf4j.LoggerFactory;

public class PersonalHudElement implements HudElement {
	private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * baseline is the layout last returned by read() or written by save(); cached is null when no
	 * personal file exists.
	 */
	private final String id, module, name; private final Geometry geometry; private final Painter sample;
	private final Path path; private HudState baseline, cached; private boolean readOnce; private RuntimeException problem;

	public PersonalHudElement(String id, String module, String name, Geometry geometry, Painter sample) {
		// The id must contain a colon, or split(...)[1] throws; for example, "sp_core:rpg/bars"
		// resolves to sp-core/personal-hud/rpg_bars.json in the config directory.
		this(id, module, name, FabricLoader.getInstance().getConfigDir()
			.resolve(id.split(":")[0].replace('_', '-')+"/personal-hud/"+id.split(":")[1].replace('/', '_')+".json"), geometry, sample);
	}

	public PersonalHudElement(String id, String module, String name, Path path, Geometry geometry, Painter sample) {
		this.id=id; this.module=module; this.name=name; this.geometry=geometry; this.sample=sample; this.path=path;
	}

	@Override public String id() { return id; }
	@Override public String module() { return module; }
	@Override public String name() { return name; }

	/**
	 * Returns null only when the file is absent; it throws when the JSON is malformed, when
	 * "format" is not 1 or when "layout" is missing.
	 */
	private HudState disk() throws Exception {
		if (!Files.exists(path)) return null;
		JsonObject root = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
		if (root.get("format").getAsInt() != 1) throw new IllegalArgumentException("Unsupported HUD format");
		return Objects.requireNonNull(JSON.fromJson(root.get("layout"), HudState.class));
	}

	private void load() {
		// readOnce is set before the read, so a failed parse is kept in problem and never retried
		// during this session.
		if (readOnce) return;
		readOnce=true;
		try { cached=disk(); }
		catch (Exception error) {
			problem=new IllegalStateException("Invalid personal HUD file: "+path.getFileName(), error);
			LoggerFactory.getLogger("sp-core").warn("Personal HUD file preserved; module layout used", error); }
	}

	/**
	 * Returns null when there is no personal file, and also after a failed read, since cached then
	 * stays null.
	 */
	public HudState live() { load(); return cached; }
	@Override public HudState read() { load(); if (problem != null) throw problem; baseline=cached; return cached == null ? defaults() : cached; }
	/**
	 * Converts the module's default bounds into percentages of the free space. For example, with
	 * width 400, x 150 and element width 100, the result is 100*150/300 = 50. Math.max(1f, ...)
	 * avoids dividing by zero when the element fills the screen.
	 */
	@Override public HudState defaults() {
		Window window = Minecraft.getInstance().getWindow();
		int w=window.getGuiScaledWidth(), h=window.getGuiScaledHeight();
		HudElement.Bounds b=geometry.bounds(w,h);
		return new HudState(true,
			Math.clamp(Math.round(100*b.x()/Math.max(1f,w-b.width())),0,100),
			Math.clamp(Math.round(100*b.y()/Math.max(1f,h-b.height())),0,100),100,100);
	}

	@Override public void save(HudState expected, HudState next) throws Exception {
		load(); if (problem != null) throw problem;
		HudState current=disk();
		// Refuses to write if the file now differs from what this instance last read or wrote, so
		// edits made elsewhere are not overwritten.
		if (!Objects.equals(current, baseline)) throw new IllegalStateException("HUD file changed; reopen /sphud after restarting the client");
		// A layout equal to the defaults is stored as no file at all, so later renders draw the
		// content untransformed.
		if (next.equals(defaults())) { Files.deleteIfExists(path); cached=null; baseline=null; return; }
		Files.createDirectories(path.getParent());
		// The temp file sits in the same directory so the move can be atomic, with a plain replace
		// when atomic moves are unsupported.
		Path temp=Files.createTempFile(path.getParent(),"layout-",".tmp");
		try {
			Files.writeString(temp, JSON.toJson(Map.of("format",1,"layout",next)));
			try { Files.move(temp,path,StandardCopyOption.REPLACE_EXISTING,StandardCopyOption.ATOMIC_MOVE); }
			catch (AtomicMoveNotSupportedException error) { Files.move(temp,path,StandardCopyOption.REPLACE_EXISTING); }
		} finally { Files.deleteIfExists(temp); }
		// The cache is updated only after the move succeeds. If the move fails, the finally block
		// has already removed the temp file.
		cached=next; baseline=next;
	}

	@Override public HudElement.Bounds bounds(HudState s, int w, int h) {
		HudElement.Bounds b=geometry.bounds(w,h);
		// The scale is the requested percentage, capped so the element fits within the window less
		// an 8-pixel margin; for example, width 200 and element width 300 cap it at 192/300 =
		// 0.64.
		float scale=Math.min(s.scale()/100f, Math.min((w-8)/Math.max(1f,b.width()),(h-8)/Math.max(1f,b.height())));
		float bw=b.width()*scale, bh=b.height()*scale;
		return new HudElement.Bounds((w-bw)*s.x()/100, (h-bh)*s.y()/100, bw, bh);
	}

	@Override public void preview(GuiGraphicsExtractor g, HudState state) { draw(g, state, sample); }

	public void render(GuiGraphicsExtractor g, Painter content) {
		// Nothing is drawn while the current screen is a HudScreen.
		if (Screens.current(Minecraft.getInstance()) instanceof HudScreen) return;
		HudState s=live(); if (s == null) { content.draw(g); return; }
		draw(g,s,content);
	}

	private void draw(GuiGraphicsExtractor g, HudState state, Painter content) {
		if (!state.visible() || state.opacity() == 0) return;
		// The transform maps the content's default bounds onto the target: translate to the
		// target, scale, then shift back by the base origin, so content drawn at its usual
		// coordinates lands inside the target box.
		HudElement.Bounds base=geometry.bounds(g.guiWidth(),g.guiHeight()), target=bounds(state,g.guiWidth(),g.guiHeight());
		float scale=target.width()/Math.max(1f,base.width());
		g.pose().pushMatrix();
		g.pose().translate(target.x(), target.y());
		g.pose().scale(scale,scale);
		g.pose().translate(-base.x(), -base.y());
		// The matrix is popped in finally so an exception from the painter cannot leave the pose
		// stack unbalanced.
		try { HudOpacity.with(state.opacity(), () -> content.draw(g)); }
		finally { g.pose().popMatrix(); }
	}

	public Path path() { return path; }
	@FunctionalInterface public interface Painter { void draw(GuiGraphicsExtractor g); }
	@FunctionalInterface public interface Geometry { HudElement.Bounds bounds(int width,int height); }
}
