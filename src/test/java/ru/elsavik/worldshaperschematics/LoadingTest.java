/*
 * Boots the game into a temporary game folder and checks two results of loading the mod: an
 * instance of the mod class is kept under the id worldshaper_schematics, and the spawn_schematic
 * payload is registered as client to server.
 */
package ru.elsavik.worldshaperschematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.elsavik.worldshaperschematics.network.SpawnSchematicPayload;

class LoadingTest {
    @Test
    void launcherConstructsTheModAndRegistersItsPayload(@TempDir Path gameDir) throws Exception {
        Main.start(gameDir);

        assertInstanceOf(WorldshaperSchematics.class, Main.MODS.get("worldshaper_schematics"));
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.REGISTERED.get(
                ResourceLocation.fromNamespaceAndPath("worldshaper_schematics", "spawn_schematic"));
        assertEquals("client to server", registration.direction());
        // assertSame requires the payload's own codec object, not merely an equal one.
        assertSame(SpawnSchematicPayload.STREAM_CODEC, registration.codec());
    }
}
