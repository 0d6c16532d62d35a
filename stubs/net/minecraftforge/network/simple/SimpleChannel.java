// Stand-in for Forge's network channel. Every packet really goes through its encoder into bytes and
// back through its decoder, then to its handler: packets to the local player reach the client side,
// packets from the client reach the server with the local player as sender. Other players have no
// client in this game, so their packets are only printed.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Keeps one codec and handler per message class and runs each send straight through encoding,
 * decoding and handling on the calling thread, rather than later on a network thread as in Forge.
 */
public class SimpleChannel {

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        // The index is ignored here and the direction is kept only for toString, whereas Forge
        // writes the index before each packet to tell message types apart.
        messages.put(type, new Message<>(encoder, decoder, handler, direction));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer player = (ServerPlayer) target.target();
        boolean local = Minecraft.m_91087_().f_91074_ == player;
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null,
                " to " + player.m_6302_() + (local ? "" : " (no client here)"), local);
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, (ServerPlayer) Minecraft.m_91087_().f_91074_, " to server", true);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender, String where, boolean handle) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder().accept(message, buf);
        System.out.println("[net] " + name + " " + message.getClass().getSimpleName() + " ("
                + buf.readableBytes() + " bytes)" + where);
        if (!handle) return;
        M decoded = m.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        m.handler().accept(decoded, () -> context);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name.toString());
        messages.forEach((type, m) -> sb.append(' ').append(type.getSimpleName())
                .append(m.direction().map(d -> " (" + d + ")").orElse("")));
        return sb.toString();
    }
}
