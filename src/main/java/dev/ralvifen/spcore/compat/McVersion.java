/*
 * Maps the running Minecraft version onto one of three supported release lines. The version is
 * read lazily from the Fabric loader's metadata for the "minecraft" mod and cached in a volatile
 * field; any other version fails with an IllegalStateException.
 */
package dev.ralvifen.spcore.compat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class McVersion {
    public enum Line {
        V26_1("261"), V26_2("262"), V26_3("263");
        private final String code;
        Line(String code){this.code=code;}
        public String code(){return code;}
        /**
         * Comparison follows declaration order, so V26_3.atLeast(V26_1) is true.
         */
        public boolean atLeast(Line other){return compareTo(other)>=0;}
    }

    private static final Pattern MAJOR_MINOR=Pattern.compile("^(\\d+)\\.(\\d+)");
    private static volatile Line current;

    public static Line current(){
        Line line=current;
        // Concurrent first calls may each compute the line, but they store the same value.
        if(line==null){
            String version=FabricLoader.getInstance()
                .getModContainer("minecraft")
                .orElseThrow(()->new IllegalStateException("Minecraft is not loaded"))
                .getMetadata().getVersion().getFriendlyString();
            current=line=lineOf(version);
        }
        return line;
    }

    /**
     * Only the leading major.minor pair counts: "26.2.1" gives V26_2, "26.10" and "1.21" throw,
     * and null is matched as an empty string and throws.
     */
    public static Line lineOf(String version){
        Matcher m=MAJOR_MINOR.matcher(version == null ? "" : version);
        if(m.find() && m.group(1).equals("26")) {
            switch(m.group(2)) {
                case "1": return Line.V26_1;
                case "2": return Line.V26_2;
                case "3": return Line.V26_3;
            }
        }
        throw new IllegalStateException("SP Core supports Minecraft 26.1 to 26.3, not "+version);
    }

    private McVersion(){}
}
