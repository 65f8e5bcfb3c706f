// Stand-in for Minecraft's Registry: values keyed by Identifier, both ways.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();

    public <V extends T> V register(Identifier id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** The id of a registered value, or null. */
    public Identifier getKey(T value) { return byValue.get(value); }

    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(byId.get(id)); }
}
