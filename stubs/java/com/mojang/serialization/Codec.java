// Stand-in for DataFixerUpper's Codec: turns a value into JSON and back (STRING, INT and unboundedMap only).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Failures throw here; DataFixerUpper's codecs report them in a DataResult instead.
 */
public interface Codec<A> {
    /** Encodes the value; throws IllegalArgumentException when it cannot be encoded. */
    JsonElement encodeJson(A value);

    /** Decodes the element; throws IllegalArgumentException when it does not hold a value of this codec. */
    A decodeJson(JsonElement json);

    Codec<String> STRING = of(JsonPrimitive::new, json -> {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            return json.getAsString();
        }
        throw new IllegalArgumentException("Not a string: " + json);
    });

    Codec<Integer> INT = of(JsonPrimitive::new, json -> {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            return json.getAsNumber().intValue();
        }
        throw new IllegalArgumentException("Not a number: " + json);
    });

    /**
     * A map stored as a JSON object; keys must encode to strings. Decoding keeps the entries that
     * decode and drops the others, like the game's partial result.
     */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(map -> {
            JsonObject object = new JsonObject();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                JsonElement key = keyCodec.encodeJson(entry.getKey());
                if (!key.isJsonPrimitive() || !key.getAsJsonPrimitive().isString()) {
                    throw new IllegalArgumentException("Map key is not a string: " + key);
                }
                object.add(key.getAsString(), elementCodec.encodeJson(entry.getValue()));
            }
            return object;
        }, json -> {
            if (!json.isJsonObject()) {
                throw new IllegalArgumentException("Not a map: " + json);
            }
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                try {
                    map.put(keyCodec.decodeJson(new JsonPrimitive(entry.getKey())), elementCodec.decodeJson(entry.getValue()));
                } catch (IllegalArgumentException e) {
                    // entry dropped
                }
            }
            return Collections.unmodifiableMap(map);
        });
    }

    private static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encodeJson(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decodeJson(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }
}
