// Stand-in for Minecraft's ValueInput: named values read from a gson JsonObject instead of NBT.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ValueInput {
    private final JsonObject json;

    private ValueInput(JsonObject json) {
        this.json = json;
    }

    /** An input over the given JSON object (for the host). */
    public static ValueInput fromJson(JsonObject json) {
        return new ValueInput(json);
    }

    // Like NBT, where booleans are bytes: a number or a boolean is numeric, anything else is missing.
    private Number number(String key) {
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return primitive.getAsNumber();
        }
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean() ? 1 : 0;
        }
        return null;
    }

    public int getIntOr(String key, int defaultValue) {
        Number value = number(key);
        return value != null ? value.intValue() : defaultValue;
    }

    public long getLongOr(String key, long defaultValue) {
        Number value = number(key);
        return value != null ? value.longValue() : defaultValue;
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        Number value = number(key);
        return value != null ? value.byteValue() != 0 : defaultValue;
    }

    /** The child objects of the list under the key; empty when there is no such list. */
    public Iterable<ValueInput> childrenListOrEmpty(String key) {
        List<ValueInput> children = new ArrayList<>();
        JsonElement element = json.get(key);
        if (element != null && element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                if (child.isJsonObject()) {
                    children.add(new ValueInput(child.getAsJsonObject()));
                }
            }
        }
        return children;
    }

    /** The value under the key decoded with the codec; empty when missing or not decodable. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement element = json.get(key);
        if (element == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(codec.decodeJson(element));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }
}
