/*
 * A client screen for picking a schematic file (.nbt, .schem or .schematic) from the game
 * directory's schematics folder and starting its placement with a chosen rotation and air option.
 * refresh scans the disk into files. filter narrows files by the search query into filtered.
 * rebuildCards turns the visible page of filtered into card widgets and thumbnail hit areas. init
 * lays out the panel and all controls, and each toggle calls rebuildWidgets, which re-runs init,
 * so state lives in fields that outlast the widgets.
 */
package ru.elsavik.worldshaperschematics.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLPaths;

import ru.elsavik.worldshaperschematics.WorldshaperSchematics;

public final class SchematicBrowserScreen extends Screen {
    /**
     * Hit rectangle for a card's thumbnail. The right and bottom edges are exclusive.
     */
    private record PreviewArea(Path path, int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    private final Screen parent;
    /**
     * Absolute and normalized because every listed path comes from walking this directory, and
     * displayName relativizes against it.
     */
    private final Path directory = FMLPaths.GAMEDIR.get().resolve("schematics").toAbsolutePath().normalize();
    /**
     * Both lists are replaced wholesale rather than mutated: files holds the full sorted listing,
     * and filtered holds its search-matching subset.
     */
    private List<Path> files = List.of();
    private List<Path> filtered = List.of();
    private final List<Button> cards = new ArrayList<>();
    private final Map<Path, SchematicThumbnail> thumbnails = new HashMap<>();
    private final List<PreviewArea> previewAreas = new ArrayList<>();
    /**
     * Non-null only from a press on a thumbnail until the button is released. lastPreviewMouseX
     * holds the cursor x of the previous drag event.
     */
    private Path rotatingPreview;
    private double lastPreviewMouseX;
    private Path selected;
    private String query = "";
    private String error = "";
    /**
     * rotation counts quarter turns from 0 to 3, and rowOffset is the first visible row of cards.
     */
    private int left, top, panelWidth, panelHeight, columns, rows, rowOffset, rotation;
    private boolean air, help;
    private EditBox search;
    private Button confirm;

    public SchematicBrowserScreen(Screen parent) {
        super(tr("title"));
        this.parent = parent;
        // The listing is read once here so it is ready before init, which filters it in
        // rebuildCards.
        refresh();
    }

    private static Component tr(String key, Object... args) { return Component.translatable("gui.worldshaper_schematics." + key, args); }

    @Override
    protected void init() {
        // Example: a 400x300 window gives a 388x288 panel, 2 columns (at least 280 but under 430)
        // and (288-140)/82 = 1 row of cards.
        panelWidth = Math.min(570, width - 12);
        panelHeight = Math.min(340, height - 12);
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        columns = panelWidth >= 430 ? 3 : panelWidth >= 280 ? 2 : 1;
        rows = Math.max(1, (panelHeight - 140) / 82);

        // Style 1 highlights the active tab. Toggling help rebuilds every widget so the tab styles
        // and panel contents switch.
        button(left + 10, top + 9, 100, 22, tr("library"), help ? 0 : 1, () -> { help = false; rebuildWidgets(); });
        button(left + 116, top + 9, 90, 22, tr("help"), help ? 1 : 0, () -> { help = true; rebuildWidgets(); });
        button(left + panelWidth - 32, top + 9, 22, 22, Component.literal("×"), 3, this::onClose);
        if (help) return;

        search = new EditBox(font, left + 12, top + 42, panelWidth - 172, 18, tr("search"));
        search.setHint(tr("search"));
        search.setMaxLength(120);
        // The box is recreated on every rebuild, so its text is restored from query.
        search.setValue(query);
        // Any edit jumps back to the first row and refilters the cards.
        search.setResponder(value -> { query = value; rowOffset = 0; filter(); rebuildCards(); });
        addRenderableWidget(search);
        button(left + panelWidth - 152, top + 40, 68, 22, tr("refresh"), 0, () -> { refresh(); rebuildCards(); });
        button(left + panelWidth - 78, top + 40, 66, 22, tr("folder"), 0, () -> Util.getPlatform().openFile(directory.toFile()));

        int footer = top + panelHeight - 62;
        // Cycles 0, 1, 2, 3, 0. The label shows degrees, e.g. 3 shows 270°.
        button(left + 12, footer, 114, 22, tr("rotation", rotation * 90 + "°"), 0, () -> { rotation = (rotation + 1) % 4; rebuildWidgets(); });
        Button airButton = button(left + 132, footer, 116, 22, tr("air", Component.translatable(air ? "options.on" : "options.off")), air ? 1 : 0,
                () -> { air = !air; rebuildWidgets(); });
        airButton.setTooltip(Tooltip.create(tr("air_tooltip")));
        // Assigned before rebuildCards, which sets whether it is active.
        confirm = button(left + panelWidth - 144, top + panelHeight - 32, 132, 22, tr("choose_position"), 2, this::startPlacement);
        rebuildCards();
    }

    private void filter() {
        // Case-insensitive substring match on the relative path, e.g. "House" matches
        // "builds/house.nbt". An empty query keeps every file.
        filtered = files.stream().filter(p -> displayName(p).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))).toList();
        // Clamps the scroll position after the list shrinks.
        rowOffset = Math.max(0, Math.min(rowOffset, maxOffset()));
    }

    /**
     * Total rows are ceil(size / columns), minus the visible rows. For 7 files, 2 columns and 1
     * visible row: 4 - 1 = 3. The result is 0 when everything fits.
     */
    private int maxOffset() { return Math.max(0, (filtered.size() + columns - 1) / Math.max(1, columns) - rows); }

    private void rebuildCards() {
        // Old cards must be removed from the screen first, or they would stay rendered and
        // clickable next to the new ones.
        cards.forEach(this::removeWidget);
        cards.clear();
        previewAreas.clear();
        filter();
        int cardWidth = (panelWidth - 34) / columns;
        // Slots fill row by row. With rowOffset 2, 3 columns and i = 4, the index is 10, drawn at
        // column 1, row 1 of the page.
        for (int i = 0; i < columns * rows; i++) {
            int index = rowOffset * columns + i;
            if (index >= filtered.size()) break;
            Path path = filtered.get(index);
            int x = left + 12 + (i % columns) * (cardWidth + 4);
            int y = top + 72 + (i / columns) * 82;
            // The hit area is the thumbnail rectangle drawn below, with one extra pixel above and
            // below.
            previewAreas.add(new PreviewArea(path, x + cardWidth - 65, y + 18, 56, 34));
            // Selecting rebuilds the cards so the highlight and the confirm button's state follow.
            Button card = new FlatButton(x, y, cardWidth, 76, Component.literal(displayName(path)), 0, () -> { selected = path; rebuildCards(); }) {
                @Override
                protected void renderWidget(GuiGraphics g, int mx, int my, float delta) {
                    boolean chosen = path.equals(selected);
                    frame(g, getX(), getY(), getWidth(), getHeight(),
                            chosen ? 0xFF34463C : isHoveredOrFocused() ? 0xFF424242 : 0xFF343434, chosen ? 0xFF67B878 : 0xFF626262);
                    String name = displayName(path);
                    // Text after the last dot. The listing only admits names ending in an
                    // extension, so a dot is always present.
                    String ext = name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
                    int badgeWidth = font.width(ext) + 10;
                    g.fill(getX() + getWidth() - badgeWidth - 5, getY() + 4, getX() + getWidth() - 5, getY() + 17, 0xFF202020);
                    g.drawString(font, ext, getX() + getWidth() - badgeWidth, getY() + 7, 0xAFB7C0, false);
                    g.renderItem(new ItemStack(Blocks.STRUCTURE_BLOCK), getX() + 7, getY() + 21);
                    g.drawString(font, font.plainSubstrByWidth(path.getFileName().toString(), getWidth() - 76), getX() + 29, getY() + 24, 0xEEEEEE, false);
                    g.drawString(font, font.plainSubstrByWidth(name, getWidth() - 76), getX() + 7, getY() + 40, 0xA7A7A7, false);
                    // Thumbnails load lazily on first draw and are cached per path. refresh drops
                    // entries for files that vanished.
                    thumbnails.computeIfAbsent(path, SchematicThumbnail::load).render(g, getX() + getWidth() - 65, getY() + 19, 56, 32);
                    g.drawString(font, "↔", getX() + getWidth() - 63, getY() + 20, 0xFFD8E7EF, true);
                    g.fill(getX() + 7, getY() + 55, getX() + getWidth() - 7, getY() + 69, chosen ? 0xFF397B41 : 0xFF285E87);
                    g.drawCenteredString(font, tr(chosen ? "selected_card" : "select_file"), getX() + getWidth() / 2, getY() + 58, 0xFFFFFF);
                }
            };
            card.setTooltip(Tooltip.create(tr("rotate_hint")));
            cards.add(addRenderableWidget(card));
        }
        // Confirm is enabled only while the selection is still in the current listing.
        if (confirm != null) confirm.active = selected != null && files.contains(selected);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float delta) {
        renderBackground(g, mx, my, delta);
        g.fill(0, 0, width, height, 0xA0000000);
        frame(g, left, top, panelWidth, panelHeight, 0xFF222222, 0xFF707070);
        g.fill(left + 2, top + 34, left + panelWidth - 2, top + 36, 0xFF111111);
        if (help) {
            g.drawWordWrap(font, tr("help_body"), left + 14, top + 48, panelWidth - 28, 0xDDDDDD);
        } else {
            // The scrollbar track spans the full height of the visible card rows.
            int trackX = left + panelWidth - 9, trackY = top + 72, trackHeight = rows * 82 - 6;
            g.fill(trackX, trackY, trackX + 3, trackY + trackHeight, 0xFF111111);
            // Thumb height is track height times visible rows over total rows, with a minimum of
            // 12. Example: a 158 track, 2 visible rows and 10 total rows gives 31. When the
            // content fits, the divisor is rows and the thumb fills the track.
            int thumb = Math.max(12, trackHeight * rows / Math.max(rows, (filtered.size() + columns - 1) / columns));
            // Moves linearly with rowOffset. The zero check avoids dividing by zero when there is
            // nothing to scroll.
            int thumbY = maxOffset() == 0 ? trackY : trackY + (trackHeight - thumb) * rowOffset / maxOffset();
            g.fill(trackX, thumbY, trackX + 3, thumbY + thumb, 0xFF8C8C8C);
            if (filtered.isEmpty()) g.drawWordWrap(font, tr(files.isEmpty() ? "empty" : "no_results"), left + 20, top + 86, panelWidth - 40, 0xBBBBBB);
        }
        // Widgets are drawn after the panel so they appear on top of it.
        for (var widget : renderables) widget.render(g, mx, my, delta);
        if (!help) {
            // The status line shows the error first, then the file count when nothing is selected,
            // otherwise the selected file's name.
            String status = error.isEmpty() ? selected == null ? tr("count", files.size()).getString() : tr("selected", displayName(selected)).getString() : error;
            g.drawString(font, font.plainSubstrByWidth(status, panelWidth - 166), left + 12, top + panelHeight - 25, error.isEmpty() ? 0xE8E8E8 : 0xFF8888, false);
        }
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        // Only scrolls inside the card grid, between the search row and the footer. Elsewhere, and
        // in help mode, default handling applies.
        if (help || x < left || x > left + panelWidth || y < top + 68 || y >= top + panelHeight - 64) {
            return super.mouseScrolled(x, y, dx, dy);
        }
        // Moves one row per wheel event regardless of its magnitude. A positive dy scrolls up.
        rowOffset = Math.max(0, Math.min(maxOffset(), rowOffset - (int) Math.signum(dy)));
        rebuildCards();
        return true;
    }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && !help) {
            // A press on a thumbnail selects that file and starts a rotation drag. Returning true
            // keeps the card button underneath from also handling the click, so the cards are not
            // rebuilt here and confirm is enabled directly.
            for (PreviewArea area : previewAreas) {
                if (area.contains(mouseX, mouseY)) {
                    selected = area.path();
                    rotatingPreview = area.path();
                    lastPreviewMouseX = mouseX;
                    if (confirm != null) confirm.active = true;
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0 && rotatingPreview != null) {
            // Rotates by 2.2 units per pixel of horizontal movement since the last event, e.g. 10
            // px right gives rotate(22).
            thumbnails.computeIfAbsent(rotatingPreview, SchematicThumbnail::load).rotate((float) ((mouseX - lastPreviewMouseX) * 2.2));
            lastPreviewMouseX = mouseX;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends the drag wherever the cursor is released.
        if (button == 0 && rotatingPreview != null) {
            rotatingPreview = null;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * The game pauses only when this screen was opened from the pause menu.
     */
    @Override public boolean isPauseScreen() { return parent instanceof PauseScreen; }
    @Override public void onClose() { minecraft.setScreen(parent); }

    private Button button(int x, int y, int w, int h, Component title, int style, Runnable action) {
        return addRenderableWidget(new FlatButton(x, y, w, h, title, style, action));
    }

    /**
     * Draws a 1 px dark outline, a 1 px ring in the edge colour, then the fill, plus a 2 px dark
     * strip along the bottom.
     */
    private static void frame(GuiGraphics g, int x, int y, int w, int h, int fill, int edge) {
        g.fill(x, y, x + w, y + h, 0xFF080808);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, edge);
        g.fill(x + 2, y + 2, x + w - 2, y + h - 2, fill);
        g.fill(x + 2, y + h - 3, x + w - 2, y + h - 1, 0xFF171717);
    }

    /**
     * Style codes are 0 grey, 1 blue, 2 green and 3 red. Any inactive button is drawn plain grey
     * whatever its style.
     */
    private class FlatButton extends Button {
        private final int style;

        FlatButton(int x, int y, int w, int h, Component label, int style, Runnable action) {
            super(x, y, w, h, label, button -> action.run(), DEFAULT_NARRATION);
            this.style = style;
        }

        @Override protected void renderWidget(GuiGraphics g, int mx, int my, float delta) {
            int fill = !active ? 0xFF333333 : style == 2 ? 0xFF398124 : style == 1 ? 0xFF285E87 : style == 3 ? 0xFF782D29 : 0xFF444444;
            frame(g, getX(), getY(), width, height, fill, isHoveredOrFocused() && active ? 0xFFD0D0D0 : 0xFF737373);
            g.drawCenteredString(font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, active ? 0xEEEEEE : 0x777777);
        }
    }

    private void startPlacement() {
        // The screen closes only when the handler reports that placement started; otherwise it
        // stays open.
        if (selected != null && SchematicPlacementHandler.start(selected, displayName(selected), rotation, air)) minecraft.setScreen(null);
    }

    /**
     * Relative path with forward slashes, e.g. "sub\house.nbt" becomes "sub/house.nbt".
     */
    private String displayName(Path path) { return directory.relativize(path).toString().replace('\\', '/'); }

    private void refresh() {
        try {
            // Creates the folder so the walk does not fail the first time it runs.
            Files.createDirectories(directory);
            // Depth 4 finds files up to four directory levels below the root.
            try (Stream<Path> paths = Files.walk(directory, 4)) {
                files = paths.filter(path -> Files.isRegularFile(path)).filter(p -> {
                    String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
                    // Anything under a top-level "uploaded" folder is excluded; getName(0) is the
                    // first component of the relative path.
                    return (name.endsWith(".nbt") || name.endsWith(".schem") || name.endsWith(".schematic"))
                            && !directory.relativize(p).getName(0).toString().equals("uploaded");
                }).sorted((a, b) -> displayName(a).compareToIgnoreCase(displayName(b))).toList();
            }
            error = "";
            // Drops cached thumbnails for paths that are no longer listed.
            thumbnails.keySet().retainAll(files);
            // Clears a selection whose file disappeared. A null selection is not contained, so it
            // stays null.
            if (!files.contains(selected)) selected = null;
        } catch (Exception ex) {
            files = List.of();
            selected = null;
            error = tr("read_error").getString();
            WorldshaperSchematics.LOGGER.warn("Cannot list schematic directory", ex);
        }
    }
}
