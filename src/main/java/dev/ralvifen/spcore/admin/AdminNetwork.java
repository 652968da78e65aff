/*
 * Runs a server-driven admin panel over two custom payloads: the server sends JSON snapshots of
 * every provider's module, and the client answers with JSON action requests. Opening the panel
 * creates a per-player session with a random token. Each action must echo that token and the
 * provider's current revision, and passes a per-session rate limit before the provider executes it
 * and a fresh snapshot is sent back. Providers are the legacy command bridges merged with
 * registered providers. Sessions live in one static map and are cleared on disconnect, close, send
 * failure or server stop.
 */
package dev.ralvifen.spcore.admin;

import dev.ralvifen.spcore.api.admin.AdminPanel;
import dev.ralvifen.spcore.api.admin.AdminProvider;
import dev.ralvifen.spcore.api.admin.AdminRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

import org.slf4j.LoggerFactory;

/** Plugin-extensible administration transport and orchestration. */
public final class AdminNetwork {
    /**
     * Keyed by player UUID; a player with no entry has no open panel, and handle ignores their
     * actions.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    private AdminNetwork() {} 
    /**
     * view, open and handle call this before touching SESSIONS, which is a plain HashMap.
     */
    private static void serverThread(ServerPlayer p) { if (!p.level().getServer().isSameThread()) throw new IllegalStateException("Use SP Admin on the server thread"); }
    /**
     * Admin means gamemaster command permission; it is rechecked on every open, view and action,
     * so a player who loses it mid-session is cut off at their next request.
     */
    public static boolean admin(ServerPlayer p) { return p.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER); }
    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(Snapshot.TYPE, Snapshot.CODEC); 
        PayloadTypeRegistry.serverboundPlay().register(Action.TYPE, Action.CODEC); 
        ServerPlayNetworking.registerGlobalReceiver(Action.TYPE, (p, ctx) -> handle(ctx.player(), p)); 
        // Dropping the session on disconnect invalidates its token, so a rejoining player must
        // reopen the panel.
        ServerPlayConnectionEvents.DISCONNECT.register((h,s) -> SESSIONS.remove(h.player.getUUID())); 
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> SESSIONS.clear());
    }
    /**
     * Bridges go in first and registered providers are put afterward, so a registered provider
     * with the same id replaces its bridge but keeps that bridge's place in the LinkedHashMap
     * iteration order.
     */
    public static Map<String,AdminProvider> providers(){Map<String,AdminProvider> all=new LinkedHashMap<>(LegacyPanels.providers());all.putAll(AdminRegistry.providers());return all;}
    /**
     * JSON shape sent to the client; revisions maps each module id to the revision string the
     * client must send back with an action on that module.
     */
    public static final class View { public String token=""; public String message=""; public String selectedModule=""; public String selectedPage=""; public String selectedRow=""; public String editor=""; public boolean open; public boolean authorized=true; public List<AdminPanel.Module> modules=new ArrayList<>(); public Map<String,String> revisions=new LinkedHashMap<>(); }
    /**
     * Unauthorized players get only the token, flags and message. Each provider's module id must
     * equal its map key. A provider that throws or mismatches is logged and replaced by a
     * placeholder module with a single unavailable page, named from mod metadata when the key is a
     * loaded mod, otherwise from the raw key with version "?".
     */
    public static View view(ServerPlayer p, boolean open, String message) throws Exception { serverThread(p); View v=new View(); Session s=SESSIONS.get(p.getUUID()); v.token=s==null?"":s.token; v.open=open; v.message=message; v.authorized=admin(p); if(!v.authorized) return v; for(var e:providers().entrySet()){ try { var m=e.getValue().snapshot(p); if(!e.getKey().equals(m.id())) throw new IllegalArgumentException("Admin provider ID mismatch"); v.revisions.put(m.id(), e.getValue().revision(m)); v.modules.add(m); } catch(Exception ex){ LoggerFactory.getLogger("SP Core").error("Cannot load admin module {}", e.getKey(), ex); var fm=FabricLoader.getInstance().getModContainer(e.getKey()).map(c->c.getMetadata()); var bad=new AdminPanel.Page("unavailable","Unavailable",List.of(),List.of(),"Could not load this module's settings. Existing data is preserved. Check the server log."); v.modules.add(new AdminPanel.Module(e.getKey(),fm.map(mm->mm.getName()).orElse(e.getKey()),fm.map(mm->mm.getVersion().getFriendlyString()).orElse("?"),"minecraft:barrier",List.of(bad)));} } return v; }
    public static void open(ServerPlayer p) { open(p, ""); }
    public static void open(ServerPlayer p, String module) { open(p, module, "", ""); }
    /**
     * Permission, client support and module id are checked before any new session is created, so
     * an older session's token is replaced only when a panel is about to be sent; an unknown
     * module id returns silently. The session is stored before view runs so the snapshot carries
     * its token, and it is removed again if building or sending fails.
     */
    public static void open(ServerPlayer p, String module, String page, String row) { serverThread(p); if(!admin(p)) return; if (!ServerPlayNetworking.canSend(p, Snapshot.TYPE)) { p.sendSystemMessage(Component.literal("Install matching SP Core for Minecraft 26.3 on the client to use /spadmin.")); return; } if(!module.isEmpty() && !providers().containsKey(module)) return; SESSIONS.put(p.getUUID(), new Session()); try{ var snap=view(p, true, ""); snap.selectedModule=module; snap.selectedPage=page; snap.selectedRow=row; ServerPlayNetworking.send(p,new Snapshot(AdminWire.JSON.toJson(snap)));}catch(Exception e){ SESSIONS.remove(p.getUUID()); p.sendSystemMessage(Component.literal("Admin panel unavailable; check the server log.")); } }
    private static void send(ServerPlayer p, boolean open, String message) { send(p, open, message, ""); }
    /**
     * On failure the session is removed, so any later actions from the client are ignored until
     * /spadmin is run again.
     */
    private static void send(ServerPlayer p, boolean open, String message, String editor) { try{ var v=view(p, open, message); v.editor=editor; ServerPlayNetworking.send(p,new Snapshot(AdminWire.JSON.toJson(v)));}catch(Exception e){ LoggerFactory.getLogger("SP Core").error("Admin snapshot failed", e);SESSIONS.remove(p.getUUID()); p.sendSystemMessage(Component.literal("Admin panel unavailable; check the server log.")); } }
    /**
     * Checks run in order: a session must exist, and the player must still be admin or the session
     * ends. The JSON must pass AdminWire.encode with the 65,536 limit and parse, and the token
     * must match; failures are dropped silently. close skips the rate limit. Any other request
     * within 150 ms of the last accepted one is ignored, e.g. one arriving 100 ms later. Then the
     * revision must match, page and action must exist, and a required row must exist. Fields are
     * capped at 32 entries, 64-char keys and 16,384-char values. An IOException gets a generic
     * save message.
     */
    public static void handle(ServerPlayer p, Action a) { serverThread(p); var s=SESSIONS.get(p.getUUID()); if(s==null)return; if(!admin(p)){send(p,false,"Administrator permission required."); SESSIONS.remove(p.getUUID()); return;} Request r; try{ AdminWire.encode(a.json(),65_536); r=AdminWire.JSON.fromJson(a.json(),Request.class);}catch(Exception e){return;} if(r==null||!s.token.equals(r.token()))return; if("close".equals(r.action())){SESSIONS.remove(p.getUUID());return;} long now=System.nanoTime(); if(now-s.last<150_000_000L)return; s.last=now; if("refresh".equals(r.action())){send(p,false,"");return;} try{ var provider=providers().get(r.module()); if(provider==null)throw new IllegalArgumentException("Module unavailable"); var current=provider.snapshot(p); if(!provider.revision(current).equals(r.revision())){send(p,false,"Settings changed. Refresh and review before applying.");return;} var page=current.pages().stream().filter(x->x.id().equals(r.page())).findFirst().orElseThrow(); var action=page.actions().stream().filter(x->x.id().equals(r.action())).findFirst().orElseThrow(); if(action.needsRow()&&page.rows().stream().noneMatch(x->x.id().equals(r.row()))) throw new IllegalArgumentException("Select a valid row"); var fields=r.fields()==null?Map.<String,String>of():r.fields(); if(fields.size()>32||fields.entrySet().stream().anyMatch(e->e.getKey()==null||e.getKey().length()>64||e.getValue()==null||e.getValue().length()>16_384)) throw new IllegalArgumentException("Invalid fields"); String message=provider.execute(p,r.page(),r.action(),r.row(),fields,r.revision()); send(p,false,message,LegacyPanels.isBridge(provider)?LegacyPanels.clientEditor(r.module(),r.page(),r.action()):""); }catch(Exception e){ LoggerFactory.getLogger("SP Core").warn("Admin action rejected", e); send(p,false,"Action rejected: "+(e instanceof java.io.IOException?"Could not save changes. Previous settings retained.":(e.getMessage()==null?"check the server log":e.getMessage())));} }
    /**
     * last starts one second in the past, which exceeds the 150 ms throttle, so the first action
     * after opening is never ignored.
     */
    private static final class Session { final String token=UUID.randomUUID().toString(); long last=System.nanoTime()-1_000_000_000L; }
    /**
     * Incoming snapshot bytes are read with a 900,000-byte cap, and the same limit is passed to
     * AdminWire when encoding.
     */
    public record Snapshot(String json) implements CustomPacketPayload { public static final Type<Snapshot> TYPE=new Type<>(Identifier.parse("sp_core:admin_snapshot_v2")); public static final StreamCodec<RegistryFriendlyByteBuf,Snapshot> CODEC=new StreamCodec<>(){public Snapshot decode(RegistryFriendlyByteBuf b){return new Snapshot(AdminWire.decode(b.readByteArray(900_000)));}public void encode(RegistryFriendlyByteBuf b,Snapshot p){b.writeByteArray(AdminWire.encode(p.json(),900_000));}};public Type<? extends CustomPacketPayload> type(){return TYPE;} }
    /**
     * Client actions use a 65,536-byte cap on both read and encode, matching the check repeated in
     * handle.
     */
    public record Action(String json) implements CustomPacketPayload { public static final Type<Action> TYPE=new Type<>(Identifier.parse("sp_core:admin_action_v2")); public static final StreamCodec<RegistryFriendlyByteBuf,Action> CODEC=new StreamCodec<>(){public Action decode(RegistryFriendlyByteBuf b){return new Action(AdminWire.decode(b.readByteArray(65_536)));}public void encode(RegistryFriendlyByteBuf b,Action p){b.writeByteArray(AdminWire.encode(p.json(),65_536));}};public Type<? extends CustomPacketPayload> type(){return TYPE;} }
    /**
     * action is "close", "refresh", or the id of an action on page; revision must equal the
     * provider's current revision for the module.
     */
    public record Request(String token,String module,String page,String action,String row,Map<String,String> fields,String revision){}
}
