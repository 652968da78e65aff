// Stands in for the host (Fabric Loader): a mod's version as its fabric.mod.json gives it.
package net.fabricmc.loader.api;

public final class Version {
    private final String text;

    public Version(String text) { this.text = text; }

    public String getFriendlyString() { return text; }
}
