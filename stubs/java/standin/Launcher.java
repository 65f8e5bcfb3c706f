// Stand-in for the game's launcher: loads the mod, starts an integrated server with the local player Dev and a client
// (or, with "server", a dedicated server and its console), then plays the lines read from standard input.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.ValueIOSerializable;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Drives a scripted session. The constructor loads the mod, posts command registration and starts
 * a server, plus a client with the local player unless dedicated. run then hands each input line
 * to play, which maps it to a command or to a simulated game event.
 */
public final class Launcher {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String LOCAL_NAME = "Dev";

    private final MinecraftServer server;
    private final ClientHost client;
    private UUID localId;

    private Launcher(boolean dedicated) throws Exception {
        ModLoader.load(dedicated ? Dist.DEDICATED_SERVER : Dist.CLIENT);
        Commands commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        server = new MinecraftServer(commands, dedicated);
        ServerLifecycleHooks.setCurrentServer(server);
        System.out.println(dedicated ? "[Host] Dedicated server started" : "[Host] Integrated server started");
        if (dedicated) {
            client = null;
        } else {
            client = ClientHost.start(profile(LOCAL_NAME));
            server.getPlayerList().setTabListNameListener(client::playerTabListName);
            join(LOCAL_NAME);
        }
    }

    /** Starts the host; "server" as the first argument starts a dedicated server without a client. */
    public static void main(String[] args) throws Exception {
        boolean dedicated = args.length > 0 && args[0].equals("server");
        run(new InputStreamReader(System.in, StandardCharsets.UTF_8), dedicated);
    }

    /** Loads the mod and plays every line of the input; tests call this the same way. */
    public static void run(Reader input, boolean dedicated) throws Exception {
        Launcher launcher = new Launcher(dedicated);
        BufferedReader reader = new BufferedReader(input);
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            System.out.println("> " + line);
            try {
                launcher.play(line);
            } catch (IllegalArgumentException e) {
                System.out.println("[Host] " + e.getMessage());
            }
        }
        launcher.stop();
    }

    private void play(String line) throws Exception {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            if (server.isDedicatedServer()) console(line);
            else server.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player(LOCAL_NAME)), line);
            return;
        }
        switch (words[0]) {
            case "console" -> console(line.substring("console".length()).trim());
            case "say" -> chat(player(LOCAL_NAME), rest(words, 1));
            case "chat" -> chat(player(arg(words, 1)), rest(words, 2));
            case "join" -> join(arg(words, 1));
            case "leave" -> leave(player(arg(words, 1)));
            case "kill" -> kill(player(arg(words, 1)), arg(words, 2), words.length > 3 ? rest(words, 3) : null);
            case "hurt" -> hurt(entity(arg(words, 1)), (LivingEntity) entity(arg(words, 2)), Float.parseFloat(arg(words, 3)));
            case "pickup" -> pickup(player(arg(words, 1)), item(arg(words, 2)), Integer.parseInt(arg(words, 3)));
            case "craft" -> craft(player(arg(words, 1)), item(arg(words, 2)), Integer.parseInt(arg(words, 3)));
            case "advance" -> advance(player(arg(words, 1)), arg(words, 2));
            case "die" -> die(player(arg(words, 1)), null);
            case "travel" -> travel(player(arg(words, 1)));
            case "attributes" -> attributes(player(arg(words, 1)));
            case "equip" -> equip(player(arg(words, 1)), Integer.parseInt(arg(words, 2)));
            case "tick" -> tick(Integer.parseInt(arg(words, 1)));
            case "wait" -> Thread.sleep(Long.parseLong(arg(words, 1)));
            default -> {
                if (client == null || !client.handle(line)) throw new IllegalArgumentException("Unknown line: " + line);
            }
        }
    }

    /** The words from index on, as one text. */
    private static String rest(String[] words, int index) {
        return String.join(" ", java.util.Arrays.copyOfRange(words, Math.min(index, words.length), words.length));
    }

    private static String arg(String[] words, int index) {
        if (index >= words.length) throw new IllegalArgumentException("Missing argument " + index + " in: " + String.join(" ", words));
        return words[index];
    }

    // ----- players -----

    /** Offline-mode profile: the UUID comes from the name, as the game makes it without accounts. */
    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return player;
    }

    private void join(String name) throws IOException {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already online");
        GameProfile profile = profile(name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        int index = server.getPlayerList().getPlayers().size();
        // Players are placed at fixed offsets by join order with a made-up latency, where the game
        // uses the world spawn and measured ping.
        player.snapTo(index * 2.0, 64.0, index * 3.0);
        player.connection.setLatency(20 + 35 * index);
        loadPlayerData(player);
        if (client != null && name.equals(LOCAL_NAME)) {
            // The local player gets the client: chat lines and packets go to it from now on.
            localId = profile.id();
            server.getPlayerList().op(localId, 4);
            Network.connectClient(localId, () -> net.minecraft.client.Minecraft.getInstance().player,
                    () -> server.getPlayerList().getPlayer(localId));
            for (ServerPlayer other : server.getPlayerList().getPlayers())
                client.playerJoined(other.getGameProfile(), other.getX(), other.getY(), other.getZ(), other.connection.latency());
        }
        server.getPlayerList().add(player);
        if (profile.id().equals(localId)) player.setChatSink(client::receiveSystemChat);
        if (client != null && localId != null)
            client.playerJoined(profile, player.getX(), player.getY(), player.getZ(), player.connection.latency());
        System.out.println("[Host] " + name + " joined");
        server.getPlayerList().broadcastSystemMessage(Component.translatable("multiplayer.player.joined", name)
                .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW.getColor())), false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void leave(ServerPlayer player) throws IOException {
        String name = player.getGameProfile().name();
        server.getPlayerList().broadcastSystemMessage(Component.translatable("multiplayer.player.left", name)
                .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW.getColor())), false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savePlayerData(player);
        server.getPlayerList().remove(player);
        System.out.println("[Host] " + name + " left");
        if (client == null || localId == null) return;
        if (player.getUUID().equals(localId)) {
            client.disconnect();
            Network.disconnectClient(localId);
            localId = null;
        } else {
            client.playerLeft(player.getUUID());
        }
    }

    private static Path dataFile(ServerPlayer player) {
        // Player data lives in JSON files holding attachments only, where the game stores each
        // player's full state in NBT .dat files.
        return FMLPaths.GAMEDIR.get().resolve("world/playerdata/" + player.getUUID() + ".json");
    }

    /** Writes each serializable attachment under its registry id. */
    private static void savePlayerData(ServerPlayer player) throws IOException {
        JsonObject root = new JsonObject();
        for (Map.Entry<AttachmentType<?>, Object> entry : player.getExistingData().entrySet()) {
            if (!entry.getKey().isSerializable()) continue;
            ValueOutput output = ValueOutput.createJson();
            ((ValueIOSerializable) entry.getValue()).serialize(output);
            root.add(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(entry.getKey()).toString(), output.toJson());
        }
        Path file = dataFile(player);
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(root));
    }

    private static void loadPlayerData(ServerPlayer player) throws IOException {
        Path file = dataFile(player);
        if (!Files.exists(file)) return;
        JsonObject root = GSON.fromJson(Files.readString(file), JsonObject.class);
        for (String key : root.keySet()) {
            NeoForgeRegistries.ATTACHMENT_TYPES.getOptional(Identifier.parse(key)).ifPresent(type ->
                    ((ValueIOSerializable) player.getData(type)).deserialize(ValueInput.fromJson(root.getAsJsonObject(key))));
        }
    }

    /**
     * The line goes out as a system message, where the game broadcasts a signed player chat
     * message after ServerChatEvent.
     */
    private void chat(ServerPlayer player, String text) {
        ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(player, Component.literal(text)));
        if (!event.isCanceled())
            server.getPlayerList().broadcastSystemMessage(Component.translatable("chat.type.text", player.getName(), text), false);
    }

    private void console(String command) {
        server.getCommands().performPrefixedCommand(CommandSourceStack.forConsole(server), command);
    }

    // ----- the world -----

    /** An online player by name, or a new mob of the named entity type beside the first player. */
    private Entity entity(String nameOrType) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(nameOrType);
        return player != null ? player : spawn(nameOrType, null);
    }

    private LivingEntity spawn(String typeId, String customName) {
        Identifier id = Identifier.tryParse(typeId);
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        Entity entity = type == null ? null : type.create(server.overworld());
        if (entity == null) throw new IllegalArgumentException("Unknown entity type " + typeId);
        if (customName != null) {
            // A named mob's UUID comes from its name, so a title condition can name one.
            entity.setCustomName(Component.literal(customName));
            entity.setUUID(UUID.nameUUIDFromBytes(customName.getBytes(StandardCharsets.UTF_8)));
        }
        entity.snapTo(3.0, 64.0, 0.0);
        return (LivingEntity) entity;
    }

    private static Item item(String itemId) {
        Identifier id = Identifier.tryParse(itemId);
        return (id == null ? java.util.Optional.<Item>empty() : BuiltInRegistries.ITEM.getOptional(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + itemId));
    }

    private void kill(ServerPlayer killer, String typeId, String customName) {
        // The victim is never added to the level or hurt; only the death event is posted.
        LivingEntity victim = spawn(typeId, customName);
        System.out.println("[Host] " + killer.getGameProfile().name() + " killed " + victim.getName().getString()
                + " (" + typeId + ", " + victim.getUUID() + ")");
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(killer)));
    }

    /** The hit as the listeners leave it takes health off the target; at zero it dies. */
    private void hurt(Entity attacker, LivingEntity target, float amount) throws IOException {
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(
                new LivingIncomingDamageEvent(target, new DamageSource(attacker), amount));
        if (event.isCanceled()) {
            System.out.println("[Host] The hit was cancelled");
            return;
        }
        // Health drops by the event's amount directly, skipping the armor and absorption
        // reductions and the later damage events the game applies after LivingIncomingDamageEvent.
        target.setHealth(target.getHealth() - event.getAmount());
        System.out.printf("[Host] %s hit %s for %.1f (sent %.1f); health %.1f/%.1f%n", attacker.getName().getString(),
                target.getName().getString(), event.getAmount(), amount, target.getHealth(), target.getMaxHealth());
        if (target.isDeadOrDying()) {
            if (target instanceof ServerPlayer player) die(player, attacker);
            else NeoForge.EVENT_BUS.post(new LivingDeathEvent(target, new DamageSource(attacker)));
        }
    }

    private void pickup(ServerPlayer player, Item item, int count) {
        ItemEntity itemEntity = new ItemEntity(new ItemStack(item, count));
        ItemStack before = itemEntity.getItem().copy();
        // The stack is emptied without reaching the player's inventory, unlike the game, where the
        // picked-up items go into it.
        itemEntity.getItem().shrink(count);
        System.out.println("[Host] " + player.getGameProfile().name() + " picked up " + before);
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, itemEntity, before));
    }

    private void craft(ServerPlayer player, Item item, int count) {
        // Only the crafted statistic and the event change; no recipe, ingredients or inventory are
        // involved.
        player.getStats().increment(Stats.ITEM_CRAFTED.get(item), count);
        System.out.println("[Host] " + player.getGameProfile().name() + " crafted " + count + " " + item);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, new ItemStack(item, count)));
    }

    private void advance(ServerPlayer player, String advancementId) {
        Identifier id = Identifier.tryParse(advancementId);
        var advancement = id == null ? null : server.getAdvancements().get(id);
        if (advancement == null) throw new IllegalArgumentException("Unknown advancement " + advancementId);
        // The advancement is marked done directly, without its criteria or rewards, and announced
        // as literal text rather than the game's translated message.
        player.getAdvancements().getOrStartProgress(advancement).setDone(true);
        server.getPlayerList().broadcastSystemMessage(Component.literal(player.getGameProfile().name()
                + " has made the advancement [" + id + "]"), false);
    }

    /** Death, then the game's respawn: a new player object, Clone(wasDeath), PlayerRespawnEvent. */
    private void die(ServerPlayer player, Entity killer) {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(player, new DamageSource(killer)));
        server.getPlayerList().broadcastSystemMessage(Component.literal(player.getGameProfile().name() + " died"), false);
        // Respawn happens at once at the old x and z with y 64, rather than at the spawn point
        // after the player chooses to respawn.
        ServerPlayer respawned = new ServerPlayer(server, server.overworld(), player.getGameProfile());
        respawned.snapTo(player.getX(), 64.0, player.getZ());
        respawned.connection.setLatency(player.connection.latency());
        if (player.getUUID().equals(localId)) respawned.setChatSink(client::receiveSystemChat);
        server.getPlayerList().replace(player, respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, true));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        System.out.println("[Host] " + player.getGameProfile().name() + " respawned");
    }

    /** Between the overworld and the nether. */
    private void travel(ServerPlayer player) {
        ServerLevel from = player.level();
        ServerLevel to = from == server.overworld()
                ? server.getLevel(Identifier.withDefaultNamespace("the_nether")) : server.overworld();
        // Only the level reference changes; the position stays the same and no portal or teleport
        // logic runs.
        player.setLevel(to);
        System.out.println("[Host] " + player.getGameProfile().name() + " travelled to " + to.dimension());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** Another player's own client equips a title: the payload its title screen sends, a title id. */
    private static void equip(ServerPlayer player, int titleId) {
        Network.receiveFromClient(player, Identifier.fromNamespaceAndPath("solstitlesystem", "equip_title"),
                io.netty.buffer.Unpooled.buffer().writeInt(titleId));
    }

    private static void attributes(ServerPlayer player) {
        System.out.printf("[Host] %s: health %.1f/%.1f, attack damage %.2f, speed %.3f, armor %.1f, toughness %.1f, luck %.1f%n",
                player.getGameProfile().name(), player.getHealth(), player.getMaxHealth(),
                player.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), player.getAttribute(Attributes.MOVEMENT_SPEED).getValue(),
                player.getAttribute(Attributes.ARMOR).getValue(), player.getAttribute(Attributes.ARMOR_TOUGHNESS).getValue(),
                player.getAttribute(Attributes.LUCK).getValue());
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Ticks run on the calling thread only when asked, while the game ticks its server on
            // its own loop about twenty times a second.
            server.tickServer();
            if (client != null && localId != null) client.tick();
        }
    }

    /** Everyone still online leaves, so their data is saved. */
    private void stop() throws IOException {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) leave(player);
        ServerLifecycleHooks.setCurrentServer(null);
        System.out.println("[Host] Stopped");
    }
}
