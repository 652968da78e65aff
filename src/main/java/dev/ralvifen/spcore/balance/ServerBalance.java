/*
 * Keeps the live balance settings (XP, drop and quest reward rates and monster level rules) read
 * from a JSON config file and serves them through get. reload and save are synchronized and swap
 * volatile fields, so readers never lock. Radial rules may leave their center unset; captureSpawn
 * fills it from a per-world file or the overworld respawn point, and save unsets it again before
 * writing. quantity and xp apply the rates to base amounts.
 */
package dev.ralvifen.spcore.balance;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.ralvifen.spcore.storage.AtomicFiles;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.LoggerFactory;

/** Runtime rates and level assignment rules shared by all gameplay handlers. */
public final class ServerBalance {
	/** A level range within 1–50. */
	public record Range(int min, int max) {
		/**
		 * Both ends are inclusive, so Range(5, 5) is a single level.
		 */
		public Range {
			if (min < 1 || max > 50 || min > max) throw new IllegalArgumentException("Level ranges must be within 1–50");
		}
	}
	public record Zone(String id, String dimension, int priority,
			int minX, int maxX, int minY, int maxY, int minZ, int maxZ, Range levels) {
		/**
		 * A box may be one block thick on any axis, since equal min and max pass.
		 */
		public Zone {
			if (id == null || !id.matches("[a-z0-9_-]{1,64}") || dimension == null || !dimension.matches("[a-z0-9_.-]+:[a-z0-9/._-]+") ||
					minX > maxX || minY > maxY || minZ > maxZ || levels == null) throw new IllegalArgumentException("Invalid level zone");
		}
		public boolean contains(String d, int x, int y, int z) {
			return dimension.equals(d) && x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
		}
	}
	/** Deterministic level bands spreading outward from a center point, capped at 50. */
	public record RadialZone(String dimension, Integer centerX, Integer centerZ, int blocksPerBand, int levelsPerBand) {
		/**
		 * Either both center coordinates are set or neither; an unset center is allowed only in
		 * the overworld.
		 */
		public RadialZone {
			if (dimension == null || !dimension.matches("[a-z0-9_.-]+:[a-z0-9/._-]+")
					|| (centerX == null) != (centerZ == null)
					|| centerX == null && !dimension.equals("minecraft:overworld")
					|| blocksPerBand < 1 || blocksPerBand > 30_000_000
					|| levelsPerBand < 1 || levelsPerBand > 50) throw new IllegalArgumentException("Invalid radial zone");
		}
		/**
		 * Example: center 0,0, 1000 blocks and 5 levels per band, point 2500,0 gives band 2 and
		 * range 11–15. The band is capped at 49 / levelsPerBand, so the farthest band is 9 (46–50)
		 * and min never passes 50. Height is ignored.
		 */
		public Range levels(int x, int z) {
			if (centerX == null) throw new IllegalStateException("Spawn center has not been captured");
			double distance = Math.hypot((double) x - centerX, (double) z - centerZ);
			int band = (int) Math.min(49 / levelsPerBand, Math.floor(distance / blocksPerBand));
			int min = Math.min(50, 1 + band * levelsPerBand);
			return new Range(min, Math.min(50, (band + 1) * levelsPerBand));
		}
	}
	/** Version 1 of the persisted balance contract. */
	public record Settings(int format, double xpRate, double dropRate, double questRewardRate,
			Range defaultLevels, Map<String, Range> monsterLevels, List<Zone> zones,
			List<RadialZone> radialZones) {
		/**
		 * Seven-field form that supplies no radial rules.
		 */
		public Settings(int format, double xpRate, double dropRate, double questRewardRate,
				Range defaultLevels, Map<String, Range> monsterLevels, List<Zone> zones) {
			this(format, xpRate, dropRate, questRewardRate, defaultLevels, monsterLevels, zones, List.of());
		}
		/**
		 * Null collections become empty immutable copies; the caps allow at most 16 radial rules
		 * (one per dimension), 256 zones with unique ids and 1024 monster entries keyed by
		 * namespaced ids.
		 */
		public Settings {
			if (format != 1) throw new IllegalArgumentException("Unsupported balance format");
			validateRate(xpRate); validateRate(dropRate); validateRate(questRewardRate);
			Objects.requireNonNull(defaultLevels, "defaultLevels");
			monsterLevels = monsterLevels == null ? Map.of() : Map.copyOf(monsterLevels);
			zones = zones == null ? List.of() : List.copyOf(zones);
			radialZones = radialZones == null ? List.of() : List.copyOf(radialZones);
			if (radialZones.size() > 16) throw new IllegalArgumentException("Too many radial rules");
			var dimensions = new HashSet<String>();
			for (RadialZone zone : radialZones) if (!dimensions.add(zone.dimension())) {
				throw new IllegalArgumentException("Only one radial rule is allowed per dimension");
			}
			if (zones.size() > 256 || monsterLevels.size() > 1024) throw new IllegalArgumentException("Too many balance rules");
			var ids = new HashSet<String>();
			for (Zone zone : zones) if (!ids.add(zone.id())) throw new IllegalArgumentException("Duplicate zone ID");
			for (String id : monsterLevels.keySet()) if (!id.matches("[a-z0-9_.-]+:[a-z0-9/._-]+"))
					throw new IllegalArgumentException("Invalid monster ID");
		}
		/** Explicit monster rules outrank overlapping zones; the highest priority wins among zones. */
		public Range levels(String type, String dimension, int x, int y, int z) {
			// After per-type rules and zones, the dimension's radial rule applies, then
			// defaultLevels. A radial rule whose center is still unset throws, so captureSpawn
			// must have run first.
			Range explicit = monsterLevels.get(type);
			if (explicit != null) return explicit;
			return zones.stream().filter(zone -> zone.contains(dimension, x, y, z)).max(Comparator.comparingInt(Zone::priority))
					.map(Zone::levels).orElseGet(() -> radialZones.stream().filter(zone -> zone.dimension().equals(dimension))
							.findFirst().map(zone -> zone.levels(x, z)).orElse(defaultLevels));
		}
		/**
		 * True while any radial rule still waits for a spawn-derived center.
		 */
		boolean needsCenter() { return radialZones.stream().anyMatch(z -> z.centerX() == null); }
	}

	/**
	 * Every center-less radial rule gets the given x and z; rules with a fixed center are kept.
	 */
	public static Settings captureCenter(Settings settings, int x, int z) {
		return new Settings(settings.format(), settings.xpRate(), settings.dropRate(), settings.questRewardRate(),
				settings.defaultLevels(), settings.monsterLevels(), settings.zones(),
				settings.radialZones().stream().map(zone -> zone.centerX() == null
						? new RadialZone(zone.dimension(), x, z, zone.blocksPerBand(), zone.levelsPerBand()) : zone).toList());
	}
	record Center(int x, int z) { }

	/** Captures the runtime center once and makes the automatic default survive restarts. */
	public static synchronized void captureSpawn(MinecraftServer server) {
		Settings settings = get();
		// Nothing to resolve when every radial rule has a fixed center.
		if (!settings.needsCenter()) return;
		Path file = server.getWorldPath(LevelResource.ROOT).resolve("sp-core/radial-center.json");
		Center center = null;
		try {
			// A stored center is used before the current spawn, so the bands stay put if the spawn
			// moves.
			if (Files.exists(file)) center = Objects.requireNonNull(JSON.fromJson(Files.readString(file), Center.class));
		} catch (Exception e) {
			LoggerFactory.getLogger("SP Core").warn("Ignoring unreadable radial level center {}", file, e);
		}
		// A missing or unreadable file falls back to the overworld respawn point; if storing it
		// fails, the center still holds for this run.
		if (center == null) {
			BlockPos spawn = server.overworld().getRespawnData().pos();
			center = new Center(spawn.getX(), spawn.getZ());
			try { AtomicFiles.write(file, JSON.toJson(center)); }
			catch (Exception e) {
				LoggerFactory.getLogger("SP Core").warn("Cannot save radial level center; using it for this session only", e);
			}
		}
		// onDisk is left untouched and keeps the unset centers that forDisk compares against.
		captured = center;
		current = captureCenter(settings, center.x(), center.z());
	}

	/** Leaves automatic spawn centers unresolved on disk. */
	static Settings forDisk(Settings settings, Settings onDisk, Center center) {
		if (center == null) return settings;
		var spawnRelative = new HashSet<String>();
		// Only dimensions whose rule is center-less on disk qualify, and a center is unset again
		// only while it still equals the captured one, so an edited center is kept.
		for (RadialZone zone : onDisk.radialZones()) if (zone.centerX() == null) spawnRelative.add(zone.dimension());
		return new Settings(settings.format(), settings.xpRate(), settings.dropRate(), settings.questRewardRate(),
				settings.defaultLevels(), settings.monsterLevels(), settings.zones(),
				settings.radialZones().stream().map(zone -> spawnRelative.contains(zone.dimension())
						&& Objects.equals(zone.centerX(), center.x()) && Objects.equals(zone.centerZ(), center.z())
						? new RadialZone(zone.dimension(), null, null, zone.blocksPerBand(), zone.levelsPerBand()) : zone).toList());
	}

	public static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * volatile lets get read without locking; every write happens in a synchronized method.
	 */
	private static volatile Settings current = defaults();
	/**
	 * Settings as last read from or written to the file, without captured centers.
	 */
	private static volatile Settings onDisk = current;
	/**
	 * Center found by captureSpawn; null before it runs and after each reload.
	 */
	private static volatile Center captured;

	private ServerBalance() { }

	public static Settings defaults() {
		// Levels 1–5 apply outside the overworld, where the radial rule uses 1000-block bands of 5
		// levels around spawn.
		return new Settings(1, 1, 1, 1, new Range(1, 5), Map.of(), List.of(),
				List.of(new RadialZone("minecraft:overworld", null, null, 1000, 5)));
	}
	public static Settings get() { return current; }
	public static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("server-balance/settings.json");
	}

	public static void validateRate(double value) {
		if (!Double.isFinite(value) || value < 0 || value > 100) {
			throw new IllegalArgumentException("Rates must be finite numbers from 0 to 100");
		}
	}
	public static Settings read(Path file) throws Exception {
		// A null parse result is turned into an exception instead of being stored.
		return Objects.requireNonNull(JSON.fromJson(Files.readString(file), Settings.class), "Missing balance settings");
	}
	public static synchronized void reload() throws Exception {
		// After reload, captureSpawn must run again before radial lookups in a center-less
		// dimension.
		captured = null;
		if (!Files.exists(file())) save(defaults());
		else { current = read(file()); onDisk = current; }
	}
	public static synchronized void save(Settings next) throws Exception {
		Objects.requireNonNull(next);
		// forDisk compares with the previous disk state, so a spawn-derived center is written
		// unset.
		Settings disk = forDisk(next, onDisk, captured);
		AtomicFiles.write(file(), JSON.toJson(disk));
		onDisk = disk;
		// In memory the captured center is filled back in, so lookups keep working without another
		// captureSpawn.
		current = captured != null && next.needsCenter() ? captureCenter(next, captured.x(), captured.z()) : next;
	}

	/** Scales base by rate, rounding the fractional part up when roll falls below it. */
	public static int quantity(int base, double rate, double roll, int limit) {
		validateRate(rate);
		// roll must lie in [0, 1), like a uniform random draw.
		if (base < 0 || limit < 0 || roll < 0 || roll >= 1) throw new IllegalArgumentException("Invalid quantity");
		// Example: base 3, rate 1.5 gives exact 4.5 and whole 4; roll 0.3 is below 0.5 and returns
		// 5, while roll 0.7 returns 4.
		double exact = Math.min(limit, base * rate);
		int whole = (int) Math.floor(exact);
		return Math.min(limit, whole + (roll < exact - whole ? 1 : 0));
	}
	/**
	 * Rounded to the nearest integer and capped at one million.
	 */
	public static int xp(int base) { return (int) Math.min(1_000_000L, Math.round(base * get().xpRate())); }
}
