// Stand-in for the loader's PacketDistributor: the payload goes through the codec registered for
// its type into a Netty buffer and back, then to the registered handler, with the server player.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The player on the integrated server, set by the launcher. */
    public static ServerPlayer serverPlayer;

    public static void sendToServer(CustomPacketPayload payload) {
        send(payload, PayloadRegistrar.REGISTERED.get(payload.type().id()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(CustomPacketPayload payload, PayloadRegistrar.Registration<T> registration) {
        if (registration == null || !registration.direction().equals("client to server")) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the server");
        }
        ByteBuf buffer = Unpooled.buffer();
        StreamCodec<? super ByteBuf, T> codec = registration.codec();
        codec.encode(buffer, (T) payload);
        T decoded = codec.decode(buffer);
        registration.handler().handle(decoded, () -> serverPlayer);
    }
}
