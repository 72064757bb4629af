package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for Forge 1.20.1's SimpleChannel (net.minecraftforge.network.simple): a loopback
 * between the integrated server and the one client. A message is written with its encoder
 * (after its one-byte discriminator) into fresh bytes, read back with the decoder picked by that
 * discriminator, and its handler is queued on the receiving side's main thread: the client's
 * ({@code Minecraft.execute}) or the server's ({@code MinecraftServer.execute}). A message class
 * that is not registered throws IllegalArgumentException.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LogManager.getLogger("SimpleChannel");

    private final ResourceLocation name;
    private final String version;
    private final boolean accepted;
    private final Map<Integer, Codec<?>> byId = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, boolean accepted) {
        this.name = name;
        this.version = version;
        this.accepted = accepted;
    }

    /** Starts registering message class {@code type} under discriminator {@code id} (0-255). */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /**
     * Sends a message to the target player's client. The stand-in's one client belongs to the
     * server's first player; a message for any other player has no connection to go to.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Codec<M> codec = codecOf(message);
        Object decoded = loop(codec, message);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer connected = server == null ? null : firstPlayer(server);
        if (connected != null && !target.player().m_20148_().equals(connected.m_20148_())) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && checkDirection(codec, NetworkDirection.PLAY_TO_CLIENT)) {
            NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
            mc.execute(() -> codec.handle(decoded, ctx));
        }
    }

    /** Sends a message from the client to the server; its sender is the server's (first) player. */
    public <M> void sendToServer(M message) {
        Codec<M> codec = codecOf(message);
        Object decoded = loop(codec, message);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        if (checkDirection(codec, NetworkDirection.PLAY_TO_SERVER)) {
            NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, firstPlayer(server));
            server.execute(() -> codec.handle(decoded, ctx));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Codec<M> codecOf(M message) {
        if (!accepted) {
            throw new IllegalStateException("Channel " + name + " refused its protocol version " + version);
        }
        Codec<M> codec = (Codec<M>) byClass.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName()
                    + " is not registered on channel " + name);
        }
        return codec;
    }

    /** Encodes the message to bytes and decodes a fresh message from them. */
    private <M> Object loop(Codec<M> codec, M message) {
        FriendlyByteBuf out = new FriendlyByteBuf();
        out.writeByte(codec.id);
        if (codec.encoder != null) {
            codec.encoder.accept(message, out);
        }

        FriendlyByteBuf in = new FriendlyByteBuf(out);
        Codec<?> received = byId.get((int) in.readUnsignedByte());
        if (received.decoder == null) {
            throw new IllegalStateException("Message " + received.type.getName() + " has no decoder on channel " + name);
        }
        return received.decoder.apply(in);
    }

    /** As Forge, a message received in the wrong direction is logged and dropped. */
    private boolean checkDirection(Codec<?> codec, NetworkDirection direction) {
        if (codec.direction != null && codec.direction != direction) {
            LOGGER.error("Dropped message {} on channel {}: registered for {}, received as {}",
                    codec.type.getName(), name, codec.direction, direction);
            return false;
        }
        return true;
    }

    private static ServerPlayer firstPlayer(MinecraftServer server) {
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        return players.isEmpty() ? null : players.get(0);
    }

    private void register(Codec<?> codec) {
        if (codec.id < 0 || codec.id > 255) {
            throw new IllegalArgumentException("Discriminator out of range 0-255: " + codec.id);
        }
        if (byId.containsKey(codec.id) || byClass.containsKey(codec.type)) {
            throw new IllegalArgumentException("Message " + codec.type.getName() + " or discriminator " + codec.id
                    + " already registered on channel " + name);
        }
        byId.put(codec.id, codec);
        byClass.put(codec.type, codec);
    }

    /** One registered message type. */
    private static final class Codec<M> {
        final Class<M> type;
        final int id;
        final NetworkDirection direction;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        Codec(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        @SuppressWarnings("unchecked")
        void handle(Object message, NetworkEvent.Context ctx) {
            if (handler == null) {
                return;
            }
            handler.accept((M) message, () -> ctx);
        }
    }

    /** Builds the registration of one message type; add() registers it. */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Codec<M> codec;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.codec = new Codec<>(type, id, direction);
        }

        /** Writes a message to the buffer. */
        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            codec.encoder = encoder;
            return this;
        }

        /** Reads a message from the buffer. */
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            codec.decoder = decoder;
            return this;
        }

        /** Handler run on the receiving side's main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            codec.handler = handler;
            return this;
        }

        /** Registers the message type on the channel. */
        public void add() {
            channel.register(codec);
        }
    }
}
