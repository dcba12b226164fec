// Stand-in for the game's GuiGraphics: it records the fills, strings and items that it is asked to
// draw; quads go to the buffer source.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphics {
    public record Drawn(String text, int x, int y) {
    }

    public final List<Drawn> strings = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();
    public final List<Drawn> items = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers;
    private final int width;
    private final int height;

    public GuiGraphics(MultiBufferSource.BufferSource buffers, int width, int height) {
        this.buffers = buffers;
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return buffers;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[] {x1, y1, x2, y2, color});
    }

    /**
     * Color and shadow are ignored; only the text and its position are recorded.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(new Drawn(text, x, y));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Breaks the text at spaces into lines no wider than width. */
    public void drawWordWrap(Font font, Component text, int x, int y, int width, int color) {
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && font.width(line + " " + word) > width) {
                drawString(font, line.toString(), x, y, color, false);
                y += font.lineHeight;
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        drawString(font, line.toString(), x, y, color, false);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(new Drawn(stack.item().toString(), x, y));
    }

    /**
     * Does nothing here, so drawing is never clipped; in the game this limits drawing to the given
     * rectangle until disableScissor.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    /**
     * Empty here, while the game's flush draws everything buffered so far.
     */
    public void flush() {
    }
}
