// Stands in for the host (Fabric Loader): the main entrypoint that the loader creates and runs.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
