/*
 * Handles a player's request to paste a schematic at a position. The request is logged, then
 * rejected unless the player is in creative mode with game-master permission and within 256 blocks
 * of the origin. The file it names must also be a regular file with a supported extension inside
 * the game directory's schematics folder. Accepted files must pass a size cap, are parsed by
 * SchematicReader and are placed with a rotation taken from the payload. Each outcome is reported
 * to the player as a translated chat message, and load or placement failures are also logged.
 */
package ru.elsavik.worldshaperschematics.schematic;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.fml.loading.FMLPaths;

import ru.elsavik.worldshaperschematics.WorldshaperSchematics;
import ru.elsavik.worldshaperschematics.network.SpawnSchematicPayload;

public final class SchematicSpawner {
    /**
     * Checked before parsing, so oversized files are refused without being read.
     */
    public static final long MAX_FILE_SIZE = 64L * 1024L * 1024L;
    /**
     * Also used by SchematicReader to cap dimensions and the Sponge palette size.
     */
    public static final int MAX_VOLUME = 2_000_000;

    private SchematicSpawner() {
    }

    public static void spawn(ServerPlayer player, SpawnSchematicPayload payload) {
        WorldshaperSchematics.LOGGER.info(
                "Received schematic placement request from {}: file={}, origin={}, rotation={}",
                player.getGameProfile().getName(),
                payload.fileName(),
                payload.origin(),
                payload.rotation()
        );

        if (!player.isCreative() || !player.canUseGameMasterBlocks()) {
            player.sendSystemMessage(Component.translatable("message.worldshaper_schematics.no_permission").withStyle(ChatFormatting.RED));
            return;
        }
        // The squared distance is compared with 256 squared, which avoids a square root; the
        // center of the origin block is the reference point.
        if (player.distanceToSqr(payload.origin().getCenter()) > 256.0 * 256.0) {
            player.sendSystemMessage(Component.translatable("message.worldshaper_schematics.too_far").withStyle(ChatFormatting.RED));
            return;
        }

        // Only files inside the schematics directory may be loaded
        Path schematicsDir = FMLPaths.GAMEDIR.get().resolve("schematics").toAbsolutePath().normalize();
        Path relative = Path.of(payload.fileName());
        // normalize folds .. segments, so a name like ../other.nbt resolves outside the folder and
        // fails the startsWith test.
        Path file = schematicsDir.resolve(relative).normalize();
        if (relative.isAbsolute() || !file.startsWith(schematicsDir) || !Files.isRegularFile(file)) {
            player.sendSystemMessage(Component.translatable("message.worldshaper_schematics.invalid_file").withStyle(ChatFormatting.RED));
            return;
        }
        String lowerName = file.getFileName().toString().toLowerCase(Locale.ROOT);
        if (!lowerName.endsWith(".nbt") && !lowerName.endsWith(".schem") && !lowerName.endsWith(".schematic")) {
            player.sendSystemMessage(Component.translatable("message.worldshaper_schematics.unsupported").withStyle(ChatFormatting.RED));
            return;
        }

        try {
            if (Files.size(file) > MAX_FILE_SIZE) {
                throw new SchematicReadException("File exceeds the 64 MiB safety limit");
            }
            ParsedSchematic schematic = SchematicReader.read(file, player.serverLevel());
            if (schematic.volume() > MAX_VOLUME) {
                throw new SchematicReadException("Schematic volume exceeds " + MAX_VOLUME + " blocks");
            }
            // floorMod maps any int into range, so -1 picks the last Rotation value and 4 wraps
            // back to the first.
            Rotation rotation = Rotation.values()[Math.floorMod(payload.rotation(), Rotation.values().length)];
            int placed = schematic.place(player.serverLevel(), payload.origin(), rotation, payload.includeAir());
            player.sendSystemMessage(Component.translatable(
                    "message.worldshaper_schematics.placed",
                    file.getFileName().toString(),
                    placed,
                    schematic.unknownBlocks()
            ).withStyle(ChatFormatting.GREEN));
        } catch (Exception exception) {
            // Catching Exception turns read errors, I/O failures and runtime errors from placement
            // into a chat message. When the message is null, the exception's class name is shown
            // instead.
            WorldshaperSchematics.LOGGER.error("Failed to place schematic {}", file, exception);
            player.sendSystemMessage(Component.translatable(
                    "message.worldshaper_schematics.failed",
                    exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage()
            ).withStyle(ChatFormatting.RED));
        }
    }
}
