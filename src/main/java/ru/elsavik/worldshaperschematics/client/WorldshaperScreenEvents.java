/*
 * Adds a button that opens the schematic browser to two client screens, acting after each screen
 * finishes initialising. On the visible pause menu it looks for the full-width Mods button by its
 * translated label and width, halves that button and places the new one in the freed right half.
 * If no such button is found, nothing is added. On any other screen it acts only when the screen's
 * fully qualified class name matches the worldshaper screen, and then adds a centred button near
 * the bottom. In both cases the browser is given the current screen so it can return to it.
 */
package ru.elsavik.worldshaperschematics.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "worldshaper_schematics", value = Dist.CLIENT)
public final class WorldshaperScreenEvents {
    @SubscribeEvent
    public static void addSchematicsButton(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        // A pause screen that shows no menu skips this branch, fails the class-name check below
        // and returns without changes.
        if (screen instanceof PauseScreen pauseScreen && pauseScreen.showsPauseMenu()) {
            String modsLabel = Component.translatable("fml.menu.mods").getString();
            // Matching on both the translated label and the 204 width selects only the wide Mods
            // button. If it is already narrowed or relabelled, the result is null and no button is
            // added.
            AbstractWidget modsButton = pauseScreen.children().stream()
                    .filter(AbstractWidget.class::isInstance)
                    .map(AbstractWidget.class::cast)
                    .filter(button -> button.getMessage().getString().equals(modsLabel) && button.getWidth() == 204)
                    .findFirst()
                    .orElse(null);
            if (modsButton != null) {
                // Shrink the full-width Mods button and place ours in the freed half.
                modsButton.setWidth(98);
                // 98 + an 8 gap + 98 = 204, so a button starting at x + 106 ends exactly where the
                // original Mods button ended.
                event.addListener(Button.builder(
                                Component.translatable("gui.worldshaper_schematics.open"),
                                button -> Minecraft.getInstance().setScreen(new SchematicBrowserScreen(pauseScreen)))
                        .bounds(modsButton.getX() + 106, modsButton.getY(), 98, 20)
                        .build());
            }
            return;
        }
        // The class is compared by exact name, so subclasses of that screen do not match.
        if (!screen.getClass().getName().equals("com.simibubi.create.content.equipment.zapper.terrainzapper.WorldshaperScreen")) {
            return;
        }
        // The button is 120 wide, centred, and placed 90 below the middle, but its top is clamped
        // to at least 24 above the bottom edge. For example, with height 200 it sits at y 176
        // instead of 190.
        event.addListener(Button.builder(
                        Component.translatable("gui.worldshaper_schematics.open"),
                        button -> Minecraft.getInstance().setScreen(new SchematicBrowserScreen(screen)))
                .bounds(screen.width / 2 - 60, Math.min(screen.height - 24, screen.height / 2 + 90), 120, 20)
                .build());
    }
}
