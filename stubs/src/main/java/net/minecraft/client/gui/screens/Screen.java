// Stand-in for the game's Screen: widgets built by init, drawn by render, and the mouse and keys
// routed to them as the game does; Escape closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    protected final List<AbstractWidget> renderables = new ArrayList<>();
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        renderables.clear();
        children.clear();
        focused = null;
        init();
    }

    public <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        renderables.remove(widget);
        children.remove(widget);
        if (focused == widget) {
            focused = null;
        }
    }

    public List<AbstractWidget> children() {
        return children;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        renderBackground(graphics, mouseX, mouseY, delta);
        for (AbstractWidget widget : renderables) {
            widget.render(graphics, mouseX, mouseY, delta);
        }
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // A flat translucent fill takes the place of the game's background.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                // A widget that its own click has removed is left unfocused here, whereas the game
                // focuses whichever child took the click.
                setFocused(children.contains(widget) ? widget : null);
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
        return focused != null && focused.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return children.stream().anyMatch(widget -> widget.isMouseOver(mouseX, mouseY) && widget.mouseScrolled(mouseX, mouseY, scrollX, scrollY));
    }

    /**
     * Escape always closes the screen here, with no shouldCloseOnEsc check, and Tab moves no
     * focus, unlike the game's screens.
     */
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // 256 is GLFW's Escape.
        if (key == 256) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key, scanCode, modifiers);
    }

    public boolean charTyped(char character, int modifiers) {
        return focused != null && focused.charTyped(character, modifiers);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
