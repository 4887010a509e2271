// Stand-in for Minecraft's Registry: a map from Identifier to entries, in registration order.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Identifier defaultId;

    public Registry(Identifier defaultId) {
        this.defaultId = defaultId;
    }

    public static <V extends T, T> V register(Registry<T> registry, Identifier id, V value) {
        // A duplicate id replaces the entry here; Minecraft's registry throws.
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /** An unknown id gives the default entry (air for items), or null where there is none. */
    public T getValue(Identifier id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public Identifier getKey(T value) {
        Identifier id = byValue.get(value);
        return id != null || defaultId == null ? id : defaultId;
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
