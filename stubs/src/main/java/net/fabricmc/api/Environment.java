// Stand-in for Fabric Loader's @Environment: not the real loader; a marker only.
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
