// Stand-in for the game's pause menu: Back to Game and the full-width (204) Mods button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.literal("Game Menu"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() {
        return showPauseMenu;
    }

    @Override
    protected void init() {
        if (showPauseMenu) {
            addRenderableWidget(Button.builder(Component.literal("Back to Game"), button -> onClose())
                    .bounds(width / 2 - 102, height / 4 + 8, 204, 20).build());
            // Pressing Mods does nothing here; in the game it opens the mod list.
            addRenderableWidget(Button.builder(Component.translatable("fml.menu.mods"), button -> { })
                    .bounds(width / 2 - 102, height / 4 + 32, 204, 20).build());
        }
    }
}
