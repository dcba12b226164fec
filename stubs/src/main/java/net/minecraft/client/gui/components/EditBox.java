// Stand-in for the game's EditBox: a one-line text field that takes typing while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    /**
     * Typing always appends at the end and takes any character: this box has no cursor or
     * selection, unlike the game's.
     */
    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isFocused() || !active || value.length() >= maxLength) {
            return false;
        }
        setValue(value + character);
        return true;
    }

    /**
     * Only Backspace is handled here; the game's box also handles the arrow keys, Delete and the
     * selection keys.
     */
    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // 259 is GLFW's Backspace.
        if (!isFocused() || key != 259 || value.isEmpty()) {
            return false;
        }
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        String shown = value.isEmpty() && hint != null && !isFocused() ? hint.getString() : value;
        graphics.drawString(font, font.plainSubstrByWidth(shown, width - 8), getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0, true);
    }
}
