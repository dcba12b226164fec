// Stand-in for Create's Worldshaper screen: an empty screen, for the mod to find by its class name.
package com.simibubi.create.content.equipment.zapper.terrainzapper;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class WorldshaperScreen extends Screen {
    public WorldshaperScreen() {
        super(Component.literal("Worldshaper"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
