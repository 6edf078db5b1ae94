// Stand-in for Fabric Loader's ClientModInitializer: not the real loader; the "client" entrypoint type.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
