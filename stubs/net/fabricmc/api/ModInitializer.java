package net.fabricmc.api;

/** Stand-in for Fabric Loader's main entrypoint: the loader creates the class and calls this once. */
public interface ModInitializer {
    void onInitialize();
}
