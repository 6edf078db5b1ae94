// Stand-in for Fabric Loader's implementation: not the real loader; reads every fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    public final List<JsonObject> mods = new ArrayList<>();
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoaderImpl() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
    }

    public static String name(JsonElement e, String field) {
        return e.isJsonObject() ? e.getAsJsonObject().get(field).getAsString() : e.getAsString();
    }

    @Override
    public Path getConfigDir() {
        // Fixed to config under the working directory, where Fabric Loader uses the game
        // directory's.
        return Path.of("config").toAbsolutePath();
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.stream().anyMatch(m -> id.equals(m.get("id").getAsString()));
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                String name = name(e, "value");
                Object instance = instances.get(name);
                if (instance == null) {
                    try {
                        // Only class names work here, built with a no-argument constructor; Fabric
                        // Loader also takes method and field references.
                        instance = Class.forName(name, true, ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException("Cannot create entrypoint " + name, ex);
                    }
                    instances.put(name, instance);
                }
                out.add(type.cast(instance));
            }
        }
        return out;
    }
}
