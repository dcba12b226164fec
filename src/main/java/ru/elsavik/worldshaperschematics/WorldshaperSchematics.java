/*
 * Mod entry point: the constructor adds the schematic spawn payload's register method as a
 * listener on the mod event bus, and id builds resource locations in the mod's namespace. LOGGER
 * is shared with the browser screen.
 */
package ru.elsavik.worldshaperschematics;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

import ru.elsavik.worldshaperschematics.network.SpawnSchematicPayload;

@Mod(WorldshaperSchematics.MOD_ID)
public final class WorldshaperSchematics {
    public static final String MOD_ID = "worldshaper_schematics";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WorldshaperSchematics(IEventBus modBus) {
        modBus.addListener(SpawnSchematicPayload::register);
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
