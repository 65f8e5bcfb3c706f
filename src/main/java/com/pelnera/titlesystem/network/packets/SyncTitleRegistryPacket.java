/*
 * Serializes every registered title definition into one JSON array string on the server and
 * rebuilds the definitions from it on the client. fromRegistry walks the registry's sorted titles
 * and writes each one's id, name, color, optional rarity and aura, description, category,
 * conditions and buffs as JSON properties. encode and decode carry that string through the buffer
 * under the same length cap. handle parses the string back, fills defaults for absent optional
 * keys and hands the full list to ClientTitleData in one call.
 */
package com.pelnera.titlesystem.network.packets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnera.titlesystem.client.ClientTitleData;
import com.pelnera.titlesystem.color.ChromaType;
import com.pelnera.titlesystem.network.TitleNetwork;
import com.pelnera.titlesystem.title.TitleBuff;
import com.pelnera.titlesystem.title.TitleCondition;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 称号定義レジストリ全体をクライアントに送信するパケット。
 */
public class SyncTitleRegistryPacket implements CustomPacketPayload {

    public static final Type<SyncTitleRegistryPacket> TYPE = TitleNetwork.type("sync_title_registry");

    /**
     * Both directions go through the static encode and decode methods, so the write and read
     * formats are kept in one place.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTitleRegistryPacket> STREAM_CODEC =
        StreamCodec.ofMember(SyncTitleRegistryPacket::encode, SyncTitleRegistryPacket::decode);

    /**
     * The whole registry as a JSON array text; it is the only payload this packet carries.
     */
    private final String jsonData;

    public SyncTitleRegistryPacket(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * サーバーサイドで現在の TitleRegistry からパケットを生成する。
     */
    public static SyncTitleRegistryPacket fromRegistry() {
        JsonArray array = new JsonArray();
        // Array order follows getAllTitlesSorted, and handle builds its list in that same order.
        for (TitleDefinition title : TitleRegistry.getInstance().getAllTitlesSorted()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("id", title.getId());
            obj.addProperty("name", title.getName());
            obj.addProperty("color", title.getColor());
            // Rarity is written only for a non-null chroma type that has chroma, so plain titles
            // send just their raw color.
            if (title.getChromaType() != null && title.getChromaType().hasChroma()) {
                obj.addProperty("rarity", title.getChromaType().getRarityKey());
            }
            obj.addProperty("description", title.getDescription());
            obj.addProperty("category", title.getCategory());
            if (title.hasAura()) {
                // Omitted when the title has no aura; handle turns the missing key back into a
                // null aura.
                obj.addProperty("aura", title.getAuraEffect());
            }

            JsonArray conditions = new JsonArray();
            for (TitleCondition cond : title.getConditions()) {
                JsonObject condObj = new JsonObject();
                // The enum constant name is sent, and handle maps it back with
                // TitleCondition.typeFromString.
                condObj.addProperty("type", cond.getType().name());
                condObj.addProperty("target", cond.getTarget());
                condObj.addProperty("required", cond.getRequiredCount());
                conditions.add(condObj);
            }
            obj.add("conditions", conditions);

            JsonArray buffs = new JsonArray();
            for (TitleBuff buff : title.getBuffs()) {
                JsonObject buffObj = new JsonObject();
                buffObj.addProperty("type", buff.getType().name());
                buffObj.addProperty("value", buff.getValue());
                buffObj.addProperty("target", buff.getTarget());
                buffs.add(buffObj);
            }
            obj.add("buffs", buffs);

            array.add(obj);
        }
        // The array is flattened to one compact string, which encode then writes as a single
        // length-capped UTF field.
        return new SyncTitleRegistryPacket(array.toString());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(SyncTitleRegistryPacket msg, FriendlyByteBuf buf) {
        // encode and decode use the same 262144 cap, so any string encode accepts also fits within
        // what readUtf allows.
        buf.writeUtf(msg.jsonData, 262144);
    }

    public static SyncTitleRegistryPacket decode(FriendlyByteBuf buf) {
        return new SyncTitleRegistryPacket(buf.readUtf(262144));
    }

    /**
     * Parsing is all-or-nothing: any malformed entry throws, and the catch skips
     * updateTitleRegistry, so the client keeps its previous registry.
     */
    public static void handle(SyncTitleRegistryPacket msg, IPayloadContext context) {
        try {
            JsonArray array = JsonParser.parseString(msg.jsonData).getAsJsonArray();
            List<TitleDefinition> titles = new ArrayList<>();

            for (JsonElement element : array) {
                JsonObject obj = element.getAsJsonObject();

                // Unlike the optional keys below, id and name have no has() check; if either is
                // missing, get returns null and the call throws, dropping the entire sync.
                int id = obj.get("id").getAsInt();
                String name = obj.get("name").getAsString();
                // IDを表示順として流用する
                int displayOrder = id;
                // An absent color key falls back to white, 0xFFFFFF.
                int color = obj.has("color") ? obj.get("color").getAsInt() : 0xFFFFFF;
                
                // 色タイプ（レア度）のパース：rarityキーが無ければchromaキーも参照する
                ChromaType chroma = ChromaType.NONE;
                if (obj.has("rarity")) {
                    chroma = ChromaType.fromRarity(obj.get("rarity").getAsString());
                }
                // This also covers a rarity key whose value fromRarity maps to NONE; in that case
                // a chroma key, if present, still gets a chance.
                if (chroma == ChromaType.NONE && obj.has("chroma")) {
                    chroma = ChromaType.fromString(obj.get("chroma").getAsString());
                }

                // A chroma color wins over the sent color: a title carrying color 0xFF0000 plus a
                // chroma rarity ends up with the chroma type's representative color.
                if (chroma.hasChroma()) {
                    color = chroma.getRepresentativeColor();
                }

                String desc = obj.has("description") ? obj.get("description").getAsString() : "";
                // Missing description becomes an empty string and missing category becomes
                // "vanilla".
                String category = obj.has("category") ? obj.get("category").getAsString() : "vanilla";

                List<TitleCondition> conditions = new ArrayList<>();
                if (obj.has("conditions")) {
                    // Within each condition, type, target and required are all read without has()
                    // checks, so each must be present.
                    for (JsonElement ce : obj.getAsJsonArray("conditions")) {
                        JsonObject co = ce.getAsJsonObject();
                        conditions.add(new TitleCondition(
                            TitleCondition.typeFromString(co.get("type").getAsString()),
                            co.get("target").getAsString(),
                            co.get("required").getAsInt()
                        ));
                    }
                }

                List<TitleBuff> buffs = new ArrayList<>();
                if (obj.has("buffs")) {
                    for (JsonElement be : obj.getAsJsonArray("buffs")) {
                        JsonObject bo = be.getAsJsonObject();
                        buffs.add(new TitleBuff(
                            TitleBuff.typeFromString(bo.get("type").getAsString()),
                            bo.get("value").getAsDouble(),
                            bo.get("target").getAsString()
                        ));
                    }
                }

                titles.add(new TitleDefinition(id, name, displayOrder, color, chroma, conditions, buffs, desc, category,
                    obj.has("aura") ? obj.get("aura").getAsString() : null));
            }

            // Reached only after every entry parsed, so the client receives one complete list
            // rather than a partial one.
            ClientTitleData.updateTitleRegistry(titles);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
