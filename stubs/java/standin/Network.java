// Stand-in for the game's network connections: registered payloads travel as real bytes between the server and the attached client.
package standin;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Network {
    private static final Logger LOGGER = LogManager.getLogger("Network");

    public enum Direction { TO_CLIENT, TO_SERVER }

    private record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Direction direction) {
    }

    /** A client attached to the server: its own local player, and the server's player for it. */
    private record Client(Supplier<Player> localPlayer, Supplier<ServerPlayer> serverPlayer) {
    }

    private static final Map<Identifier, Registration<?>> REGISTRATIONS = new LinkedHashMap<>();
    private static final Map<UUID, Client> CLIENTS = new LinkedHashMap<>();

    private Network() {
    }

    /** Fires RegisterPayloadHandlersEvent on the mod bus; the registrars it hands out record here. */
    public static void register(IEventBus modBus) {
        REGISTRATIONS.clear();
        modBus.post(new RegisterPayloadHandlersEvent());
        LOGGER.debug("{} payload types registered", REGISTRATIONS.size());
    }

    /** Called by PayloadRegistrar. A payload id may be registered once. */
    public static <T extends CustomPacketPayload> void add(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Direction direction) {
        if (REGISTRATIONS.containsKey(type.id()))
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        REGISTRATIONS.put(type.id(), new Registration<>(type, codec, handler, direction));
    }

    public static void connectClient(UUID playerId, Supplier<Player> localPlayer, Supplier<ServerPlayer> serverPlayer) {
        CLIENTS.put(playerId, new Client(localPlayer, serverPlayer));
    }

    public static void disconnectClient(UUID playerId) {
        CLIENTS.remove(playerId);
    }

    /** Server to client: encoded always; decoded and handled on the player's client, dropped if none is attached. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Registration<?> reg = registration(payload, Direction.TO_CLIENT);
        Client client = CLIENTS.get(player.getUUID());
        ByteBuf bytes = encode(reg, payload);
        if (client == null) {
            bytes.release();
            LOGGER.debug("Dropped {} for {}: no client", reg.type().id(), player.getUUID());
            return;
        }
        deliver(reg, bytes, client.localPlayer().get());
    }

    /** Client to server, from the attached client; handled with the server's player for that client. */
    public static void sendToServer(CustomPacketPayload payload) {
        Registration<?> reg = registration(payload, Direction.TO_SERVER);
        if (CLIENTS.size() != 1)
            throw new IllegalStateException("Cannot send " + reg.type().id() + " to the server: "
                    + CLIENTS.size() + " clients attached, expected one");
        Client client = CLIENTS.values().iterator().next();
        deliver(reg, encode(reg, payload), client.serverPlayer().get());
    }

    /** Bytes as another player's own client sent them, for a payload registered to the server. */
    public static void receiveFromClient(ServerPlayer sender, Identifier type, ByteBuf bytes) {
        Registration<?> reg = REGISTRATIONS.get(type);
        if (reg == null || reg.direction() != Direction.TO_SERVER)
            throw new IllegalStateException("Payload " + type + " is not registered to the server");
        deliver(reg, bytes, sender);
    }

    private static Registration<?> registration(CustomPacketPayload payload, Direction direction) {
        Identifier id = payload.type().id();
        Registration<?> reg = REGISTRATIONS.get(id);
        if (reg == null)
            throw new IllegalStateException("Payload " + id + " is not registered");
        if (reg.direction() != direction)
            throw new IllegalStateException("Payload " + id + " is registered " + reg.direction() + ", cannot send it " + direction);
        return reg;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> ByteBuf encode(Registration<T> reg, CustomPacketPayload payload) {
        ByteBuf bytes = Unpooled.buffer();
        reg.codec().encode(new RegistryFriendlyByteBuf(bytes), (T) payload);
        return bytes;
    }

    private static <T extends CustomPacketPayload> void deliver(Registration<T> reg, ByteBuf bytes, Player receiver) {
        int size = bytes.readableBytes();
        T received;
        try {
            received = reg.codec().decode(new RegistryFriendlyByteBuf(bytes));
            if (bytes.readableBytes() > 0)
                throw new IllegalStateException("Payload " + reg.type().id() + " was larger than expected, found "
                        + bytes.readableBytes() + " bytes extra");
        } finally {
            bytes.release();
        }
        LOGGER.debug("{} {} ({} bytes)", reg.direction(), reg.type().id(), size);
        // The handler runs at once on the calling thread, with a context that supplies only the
        // receiving player, while the NeoForge payload context also offers work queuing, replies
        // and access to the connection.
        reg.handler().handle(received, () -> receiver);
    }
}
