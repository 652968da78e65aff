/*
 * Decides which sp.* permission nodes a server player holds. Game-master operators hold every
 * node, and administrative nodes are reserved to them. Other nodes come from playerNodes in
 * sp-core/permissions.json, falling back to the built-in public gameplay set. The class also
 * colors chat and tab names with the player's name color.
 */
package dev.ralvifen.spcore.permissions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.ralvifen.spcore.api.players.NameColorApi;
import dev.ralvifen.spcore.storage.AtomicFiles;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.scores.PlayerTeam;

import org.slf4j.LoggerFactory;

public final class RolePermissions {
	public static final class Config {
		public int schema=1;
		public Map<String,Boolean> playerNodes=new TreeMap<>();
	}

	private static final Set<String> PUBLIC=Set.of(
		"sp.auction.bid","sp.auction.buy","sp.auction.sell","sp.auction.use","sp.dungeons.play",
		"sp.gambling.use","sp.quests.play","sp.rpg.play","sp.rpg.alchemy.use",
		"sp.rpg.augment.use","sp.rpg.craft.use","sp.rpg.enchant.use","sp.rpg.repair.use",
		"sp.rpg.runes.use","sp.shop.use","sp.teams.play");
	private static final List<String> ADMIN_SUFFIXES=List.of(
		".admin",".manage",".view",".edit",".grant",".reset",".inspect",".give",".publish",".export");
	private static volatile Config config=new Config();

	/** Gameplay nodes are granted to non-operators unless the config denies them. */
	public static boolean gameplayNode(String node){ return PUBLIC.contains(node); }

	/** Operator-only nodes: administrative suffixes, settings nodes and sp.rpg.xp. */
	public static boolean adminNode(String n) {
		// The public set takes precedence, so a listed gameplay node is never treated as
		// administrative.
		if (gameplayNode(n)) return false;
		// For example, "sp.shop.edit" is administrative because it ends in ".edit".
		return n.equals("sp.rpg.xp") || n.contains(".settings.")
			|| ADMIN_SUFFIXES.stream().anyMatch(n::endsWith);
	}

	public static void load() throws Exception {
		Path f=FabricLoader.getInstance().getConfigDir().resolve("sp-core/permissions.json");
		Gson gson=new GsonBuilder().setPrettyPrinting().create();
		// A missing file is first created with an empty default config and then read back like any
		// other.
		if(!Files.exists(f))AtomicFiles.write(f,gson.toJson(new Config()));
		Config next=gson.fromJson(Files.readString(f),Config.class);
		// Any invalid entry rejects the whole file; config is replaced only at the end, so a
		// failed load keeps the previous settings.
		if(next==null||next.schema!=1||next.playerNodes==null||next.playerNodes.size()>1024
			||next.playerNodes.entrySet().stream().anyMatch(entry->entry.getValue()==null
				||!entry.getKey().matches("sp\\.[a-z0-9_.]+")))
			throw new IllegalArgumentException("Invalid SP permission defaults");
		for(var e:next.playerNodes.entrySet())if(e.getValue()&&adminNode(e.getKey()))
			LoggerFactory.getLogger("SP Core").warn("Ignoring player grant for administrator node {}; administration requires operator permission",e.getKey());
		config=next;
	}

	public static boolean has(ServerPlayer p,String node){
		if(p==null)return false;
		if(p.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))return true;
		// For a non-operator, a mapped value wins and otherwise membership in the public set
		// decides; an unlisted non-public node such as "sp.quests.extra" is denied.
		return!adminNode(node)&&config.playerNodes.getOrDefault(node,gameplayNode(node));
	}

	/**
	 * Sources without a player, such as the console, are denied.
	 */
	public static boolean has(CommandSourceStack s,String n){ return s.getPlayer()!=null&&has(s.getPlayer(),n); }

	public static boolean consoleOrRole(CommandSourceStack s,String n){
		// Unlike has(CommandSourceStack, String), this lets a console source through when it holds
		// game-master permission.
		return s.getPlayer()==null?s.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER):has(s,n); }

	public static Component decorate(ServerPlayer p, Component original) {
		int color = NameColorApi.color(p);
		// A negative color means no custom color, and the original component is returned as is.
		return color >= 0 && original != null ? original.copy().withColor(color) : original;
	}

	public static Component decorateTab(ServerPlayer p,Component original){
		int color=NameColorApi.color(p);
		if(color<0)return original;
		// When no display name is set, the team-formatted name is built so the color can still be
		// applied.
		Component base=original!=null?original:PlayerTeam.formatNameForTeam(p.getTeam(),p.getName());
		return base.copy().withColor(color);
	}
	private RolePermissions(){}
}
