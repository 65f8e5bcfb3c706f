// Stand-in for Minecraft's ValueOutput: named values written into a gson JsonObject instead of NBT.
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public class ValueOutput {
    private final JsonObject json;

    private ValueOutput(JsonObject json) {
        this.json = json;
    }

    /** A fresh output over an empty JSON object (for the host). */
    public static ValueOutput createJson() {
        return new ValueOutput(new JsonObject());
    }

    /** The JSON object written so far (for the host). */
    public JsonObject toJson() {
        return json;
    }

    public void putInt(String key, int value) {
        json.addProperty(key, value);
    }

    public void putLong(String key, long value) {
        json.addProperty(key, value);
    }

    public void putBoolean(String key, boolean value) {
        json.addProperty(key, value);
    }

    /** Starts an empty list of child objects under the key. */
    public ValueOutputList childrenList(String key) {
        JsonArray array = new JsonArray();
        json.add(key, array);
        return new ValueOutputList(array);
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        json.add(key, codec.encodeJson(value));
    }

    public static class ValueOutputList {
        private final JsonArray array;

        private ValueOutputList(JsonArray array) {
            this.array = array;
        }

        public ValueOutput addChild() {
            JsonObject child = new JsonObject();
            array.add(child);
            return new ValueOutput(child);
        }
    }
}
