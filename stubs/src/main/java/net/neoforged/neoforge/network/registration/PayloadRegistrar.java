// Stand-in for the loader's PayloadRegistrar: keeps each payload type's codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Registrations fill one static map; the version is kept but never compared, unlike the loader's
 * negotiation.
 */
public record PayloadRegistrar(String version) {
    public static final Map<ResourceLocation, Registration<?>> REGISTERED = new LinkedHashMap<>();

    public record Registration<T extends CustomPacketPayload>(
            String version, String direction, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        REGISTERED.put(type.id(), new Registration<>(version, "client to server", codec, handler));
        return this;
    }
}
