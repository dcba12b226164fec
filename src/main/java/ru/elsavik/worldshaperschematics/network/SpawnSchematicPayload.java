/*
 * Client-to-server packet that asks the server to place a named schematic at a block position with
 * a rotation and an air flag. The codec writes the four fields in declaration order and rebuilds
 * the record from them in the same order. register binds the type and codec to the handler under
 * protocol version "1", and the handler passes the payload to SchematicSpawner only when the
 * sender is a server player.
 */
package ru.elsavik.worldshaperschematics.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import ru.elsavik.worldshaperschematics.WorldshaperSchematics;
import ru.elsavik.worldshaperschematics.schematic.SchematicSpawner;

public record SpawnSchematicPayload(
        String fileName,
        BlockPos origin,
        int rotation,
        boolean includeAir) implements CustomPacketPayload {
    public static final Type<SpawnSchematicPayload> TYPE =
            new Type<>(WorldshaperSchematics.id("spawn_schematic"));
    /**
     * Field order here is the wire order. The string codec rejects names longer than 512
     * characters, and rotation is sent as a var-int without any range check at this point.
     */
    public static final StreamCodec<ByteBuf, SpawnSchematicPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(512), SpawnSchematicPayload::fileName,
            BlockPos.STREAM_CODEC, SpawnSchematicPayload::origin,
            ByteBufCodecs.VAR_INT, SpawnSchematicPayload::rotation,
            ByteBufCodecs.BOOL, SpawnSchematicPayload::includeAir,
            SpawnSchematicPayload::new);

    public static void register(RegisterPayloadHandlersEvent event) {
        // playToServer registers this payload for the client-to-server direction only.
        event.registrar("1").playToServer(TYPE, STREAM_CODEC, SpawnSchematicPayload::handle);
    }

    private static void handle(SpawnSchematicPayload payload, IPayloadContext context) {
        // Packets whose context player is not a server-side player are ignored.
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        SchematicSpawner.spawn(player, payload);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
