/*
 * Turns JSON descriptors into admin providers that run server commands. Definitions are read once
 * and cached. Bundled entries from a resource are kept only for loaded mods, and then each mod's
 * own sp-admin.json adds or replaces its entry. Each definition becomes a Bridge provider whose
 * pages list its commands as rows and actions. An action either fills its field values into a
 * command template and dispatches it as the player, or, for "client:" commands, returns a message
 * while AdminNetwork sends the editor name to the client.
 */
package dev.ralvifen.spcore.admin;

import dev.ralvifen.spcore.api.admin.AdminPanel;
import dev.ralvifen.spcore.api.admin.AdminProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;

/** Legacy command bridge definitions for the admin panel. */
public final class LegacyPanels {
    public record Command(String id,String label,String command,List<AdminPanel.Field> fields) {}
    public record Tab(String id,String title,String note,List<Command> commands) {}
    public record Definition(String id,String name,String icon,List<Tab> tabs) {}
    private LegacyPanels() {}

    /**
     * Lazily built by definitions() and never reset afterward.
     */
    private static Map<String, Definition> definitions;
    /**
     * Synchronized so the cache is built once. A missing bundled resource or an IOException
     * throws. A bad per-mod descriptor is only logged and skipped, including one that fails to
     * parse, has an id other than its mod's id, or has no tabs. The returned map is unmodifiable
     * and is shared by every later call.
     */
    public static synchronized Map<String, Definition> definitions(){if(definitions!=null)return definitions;LinkedHashMap<String,Definition> all=new LinkedHashMap<>();try(java.io.InputStream s=LegacyPanels.class.getResourceAsStream("/legacy-admin-panels.json")){if(s==null)throw new IllegalStateException("Missing admin bridges");for(var d:AdminWire.JSON.fromJson(new java.io.InputStreamReader(s,StandardCharsets.UTF_8),Definition[].class))if(FabricLoader.getInstance().isModLoaded(d.id()))all.put(d.id(),d);for(var mod:FabricLoader.getInstance().getAllMods()){var path=mod.findPath("sp-admin.json");if(path.isPresent())try(var r=java.nio.file.Files.newBufferedReader(path.get())){var d=AdminWire.JSON.fromJson(r,Definition.class);if(d==null||!mod.getMetadata().getId().equals(d.id())||d.tabs()==null)throw new IllegalArgumentException("Invalid admin descriptor");all.put(d.id(),d);}catch(Exception e){org.slf4j.LoggerFactory.getLogger("SP Core").error("Invalid admin descriptor for {}",mod.getMetadata().getId(),e);}}}catch(java.io.IOException e){throw new IllegalStateException("Cannot load admin descriptors",e);}return definitions=Collections.unmodifiableMap(all);}
    /**
     * Builds new Bridge wrappers on every call, in the same order as the definitions map.
     */
    public static Map<String,AdminProvider> providers(){LinkedHashMap<String,AdminProvider> r=new LinkedHashMap<>();definitions().forEach((id,d)->r.put(id,new Bridge(d)));return r;}
    /**
     * Returns null when the module, tab or command id is unknown; if ids repeat, the first
     * matching command wins.
     */
    public static Command command(String module,String page,String action){var d=definitions().get(module);if(d==null)return null;return d.tabs().stream().filter(t->t.id().equals(page)).flatMap(t->t.commands().stream()).filter(c->c.id().equals(action)).findFirst().orElse(null);}
    public static boolean isBridge(AdminProvider p){return p instanceof Bridge;}
    /**
     * Strips the seven-character "client:" prefix, e.g. "client:editor" yields "editor"; any other
     * command, or an unknown one, yields an empty string.
     */
    public static String clientEditor(String module,String page,String action){Command c=command(module,page,action);return c!=null&&c.command().startsWith("client:")?c.command().substring(7):"";}
    private record Bridge(Definition d) implements AdminProvider{
        /**
         * Each command becomes both a row and an action with the same id, and no action needs a
         * row. The version lookup throws if the id is not a loaded mod, and AdminNetwork.view
         * turns that into its placeholder module.
         */
        public AdminPanel.Module snapshot(ServerPlayer p){ArrayList<AdminPanel.Page> pages=new ArrayList<>();for(var tab:d.tabs()){ArrayList<AdminPanel.Row> rows=new ArrayList<>();ArrayList<AdminPanel.Action> actions=new ArrayList<>();for(var c:tab.commands()){rows.add(new AdminPanel.Row(c.id(),c.label(),tab.title(),"—","—","Available",tab.note(),"Use the action button below.","",List.of()));actions.add(new AdminPanel.Action(c.id(),c.label(),false,c.fields()==null?List.of():c.fields()));}pages.add(new AdminPanel.Page(tab.id(),tab.title(),rows,actions,tab.note()));}String version=FabricLoader.getInstance().getModContainer(d.id()).orElseThrow().getMetadata().getVersion().getFriendlyString();return new AdminPanel.Module(d.id(),d.name(),version,d.icon(),pages);}
        /**
         * Each field value must be present, within the field's maxLength, and 1 to 180 characters
         * from letters, digits and _:.+- before it replaces {id} in the template; e.g. field
         * target with value zone_1 turns "tp {target}" into "tp zone_1". The command runs with the
         * player's own command source, and any result above zero counts as success.
         */
        public String execute(ServerPlayer p,String page,String action,String row,Map<String,String> values,String revision)throws Exception{Command c=command(d.id(),page,action);if(c==null)throw new IllegalArgumentException("Unknown action");if(c.command().startsWith("client:"))return "Open local editor";String cmd=c.command();for(var f:c.fields()==null?List.<AdminPanel.Field>of():c.fields()){String v=values.get(f.id());if(v==null||v.length()>f.maxLength()||!v.matches("[A-Za-z0-9_:.+-]{1,180}"))throw new IllegalArgumentException("Invalid "+f.label());cmd=cmd.replace("{"+f.id()+"}",v);}int r=p.level().getServer().getCommands().getDispatcher().execute(cmd,p.createCommandSourceStack());return r>0?"Action completed. The module may open its existing editor.":"Action could not be completed in this context.";}
    }
}
