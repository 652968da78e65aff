// Stands in for the host (Fabric Loader): the client entrypoint that the loader creates and runs.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
