/*
 * Drives a client-side ghost preview of a schematic before asking the server to place it. start
 * reads and size-checks the file, builds an ActivePlacement and stores it in the static active
 * field, which every handler reads; null there means no preview. Each client tick re-aims the
 * origin from the crosshair while no screen is open, while key and scroll events rotate, nudge,
 * toggle snapping or change the aim range. The render hooks draw the rotated preview, its outline
 * and a HUD panel. A use click calls confirm, which sends a SpawnSchematicPayload and clears
 * active, and Escape clears it without sending.
 */
package ru.elsavik.worldshaperschematics.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

import ru.elsavik.worldshaperschematics.WorldshaperSchematics;
import ru.elsavik.worldshaperschematics.network.SpawnSchematicPayload;
import ru.elsavik.worldshaperschematics.schematic.ParsedSchematic;
import ru.elsavik.worldshaperschematics.schematic.SchematicReader;
import ru.elsavik.worldshaperschematics.schematic.SchematicSpawner;

@EventBusSubscriber(modid = "worldshaper_schematics", value = Dist.CLIENT)
public final class SchematicPlacementHandler {
    /**
     * Indexed by rotationIndex. Each R press adds one, stepping NONE, CLOCKWISE_90, CLOCKWISE_180,
     * COUNTERCLOCKWISE_90 and back to NONE.
     */
    private static final Rotation[] ROTATIONS = Rotation.values();
    private static final int MAX_PREVIEW_VOLUME = 250_000;
    /**
     * The one placement in progress, shared by all handlers below; every handler returns early
     * while it is null.
     */
    private static ActivePlacement active;

    private SchematicPlacementHandler() {
    }

    /**
     * Returns false silently when there is no world or player. Any other failure is logged, shown
     * in chat, and leaves the previous preview, if any, in place. The rotation index is wrapped
     * with floorMod, so -1 becomes 3 (COUNTERCLOCKWISE_90).
     */
    public static boolean start(Path file, String relativeName, int rotationIndex, boolean includeAir) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return false;
        }
        try {
            // Rejects files over 64 MiB before parsing, so oversized files are never read.
            if (!Files.isRegularFile(file) || Files.size(file) > SchematicSpawner.MAX_FILE_SIZE) {
                throw new IllegalArgumentException("Invalid or oversized schematic file");
            }
            ParsedSchematic schematic = SchematicReader.read(file, minecraft.level);
            // Volume is checked only after parsing, since it is known only from the parsed
            // schematic.
            if (schematic.volume() > SchematicSpawner.MAX_VOLUME) {
                throw new IllegalArgumentException("Schematic is too large");
            }
            ActivePlacement placement = new ActivePlacement(relativeName, schematic, Math.floorMod(rotationIndex, ROTATIONS.length), includeAir);
            // The renderer is built before active is assigned, so if building throws, the earlier
            // placement stays current.
            placement.rebuildRenderer();
            active = placement;
            // Aims once right away so the first frame is not drawn at the zero origin.
            placement.updateTarget();
            minecraft.player.displayClientMessage(Component.translatable("message.worldshaper_schematics.preview_started"), true);
            return true;
        } catch (Exception exception) {
            WorldshaperSchematics.LOGGER.error("Failed to prepare schematic preview {}", file, exception);
            // Falls back to the exception's class name when it has no message, so the chat line is
            // never blank.
            minecraft.player.displayClientMessage(Component.translatable(
                    "message.worldshaper_schematics.preview_failed",
                    exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage()), false);
            return false;
        }
    }

    public static boolean isActive() {
        return active != null;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (active == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Drops the preview once the world or player is gone, for example after leaving a world.
        if (minecraft.level == null || player == null) {
            active = null;
            return;
        }
        // While any screen is open the target is frozen where it was.
        if (minecraft.screen == null) {
            active.updateTarget();
        }
    }

    /**
     * Runs first and still sees cancelled events. Cancelling stops the click from also using the
     * held item.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (active == null || Minecraft.getInstance().screen != null) {
            return;
        }
        // Releases are ignored, so one click confirms once.
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            confirm();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (active == null || Minecraft.getInstance().screen != null) {
            return;
        }
        // Handles the use-item binding even if it is mapped to something other than the right
        // button. If a mouse handler already confirmed, active is null and this returns early.
        // setSwingHand(false) keeps the arm from swinging.
        if (event.isUseItem()) {
            confirm();
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Only presses count, not repeats or releases, so holding a key moves the placement one
        // step. Escape in the world opens the pause menu before this event fires, so that menu
        // still lets Escape cancel.
        boolean escapeToPause = event.getKey() == GLFW.GLFW_KEY_ESCAPE && Minecraft.getInstance().screen instanceof PauseScreen;
        // Keys are ignored while any screen other than the pause menu is open, and the pause menu
        // passes only Escape.
        if (active == null || (Minecraft.getInstance().screen != null && !escapeToPause) || event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        switch (event.getKey()) {
            case GLFW.GLFW_KEY_ESCAPE -> cancel(true);
            case GLFW.GLFW_KEY_R -> active.rotate();
            case GLFW.GLFW_KEY_G -> active.toggleSnap();
            // Arrows move along world axes regardless of facing: up is -Z, down +Z, left -X, right
            // +X. Page Up and Page Down move Y.
            case GLFW.GLFW_KEY_UP -> active.nudge(0, 0, -1);
            case GLFW.GLFW_KEY_DOWN -> active.nudge(0, 0, 1);
            case GLFW.GLFW_KEY_LEFT -> active.nudge(-1, 0, 0);
            case GLFW.GLFW_KEY_RIGHT -> active.nudge(1, 0, 0);
            case GLFW.GLFW_KEY_PAGE_UP -> active.nudge(0, 1, 0);
            case GLFW.GLFW_KEY_PAGE_DOWN -> active.nudge(0, -1, 0);
            case GLFW.GLFW_KEY_HOME -> active.resetNudge();
            default -> {
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // A zero vertical delta, such as a purely horizontal scroll, is left to vanilla handling.
        if (active == null || Minecraft.getInstance().screen != null || event.getScrollDeltaY() == 0.0D) {
            return;
        }
        // Only the sign is used, so each scroll event moves exactly one step whatever its
        // magnitude.
        int direction = event.getScrollDeltaY() > 0.0D ? 1 : -1;
        long window = Minecraft.getInstance().getWindow().getWindow();
        // Shift is polled straight from GLFW because the scroll event carries no modifier state
        // here.
        boolean shiftDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
        if (shiftDown) {
            active.nudge(0, direction, 0);
        } else {
            active.changeRange(direction);
        }
        // Cancelled in both branches so vanilla scroll handling does not also run.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void renderWorld(RenderLevelStageEvent event) {
        // Draws in a single stage so the preview is rendered once per frame.
        if (active == null || event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || minecraft.screen != null) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        BlockPos origin = active.origin;
        poseStack.pushPose();
        // The renderer and outline are in coordinates relative to the origin, so one translation
        // by origin minus camera places both in the world.
        poseStack.translate(origin.getX() - camera.x, origin.getY() - camera.y, origin.getZ() - camera.z);

        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        if (active.renderer != null) {
            active.renderer.render(poseStack, buffer);
        }
        LevelRenderer.renderLineBox(poseStack, buffer.getBuffer(RenderType.lines()), active.outline,
                0.35F, 0.9F, 0.8F, 1.0F);
        // Flushes the two render types used above so their buffered geometry is drawn in this
        // stage.
        buffer.endBatch(RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
        buffer.endBatch(RenderType.lines());
        poseStack.popPose();
    }

    @SubscribeEvent
    public static void renderHud(RenderGuiEvent.Post event) {
        // Hidden when the GUI is toggled off or a screen is open.
        if (active == null || Minecraft.getInstance().options.hideGui || Minecraft.getInstance().screen != null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        GuiGraphics graphics = event.getGuiGraphics();
        int x = 10;
        int y = 10;
        // The panel is at most 360 pixels wide and shrinks to leave a 10-pixel margin on each side
        // in narrow windows.
        int width = Math.min(360, graphics.guiWidth() - 20);
        int height = 94;
        // Colors are ARGB: a mostly opaque dark background with a 2-pixel accent stripe on the
        // left edge.
        graphics.fill(x, y, x + width, y + height, 0xE6222222);
        graphics.fill(x, y, x + 2, y + height, 0xFF61B978);
        graphics.renderItem(new ItemStack(Blocks.STRUCTURE_BLOCK), x + 7, y + 6);
        graphics.drawString(minecraft.font, Component.translatable("hud.worldshaper_schematics.title"),
                x + 27, y + 8, 0xFBDC7D, false);
        drawTrimmed(graphics, Component.translatable("hud.worldshaper_schematics.file", active.fileName),
                x + 8, y + 25, width - 16, 0xEEEEEE);
        drawTrimmed(graphics, Component.translatable("hud.worldshaper_schematics.position",
                active.origin.getX(), active.origin.getY(), active.origin.getZ()), x + 8, y + 37, width - 16, 0xCCDDFF);
        drawTrimmed(graphics, Component.translatable("hud.worldshaper_schematics.settings",
                rotationText(active.rotationIndex), active.nudge.getX(), active.nudge.getY(), active.nudge.getZ(),
                active.snapToBlocks
                        ? Component.translatable("options.on")
                        : Component.translatable("options.off")), x + 8, y + 49, width - 16, 0xCCDDFF);
        String primary = Component.translatable("hud.worldshaper_schematics.controls_primary").getString();
        graphics.drawString(minecraft.font, minecraft.font.plainSubstrByWidth(primary, width - 16), x + 8, y + 65, 0xB8C8D8, false);
        String secondary = Component.translatable("hud.worldshaper_schematics.controls_offset").getString();
        graphics.drawString(minecraft.font, minecraft.font.plainSubstrByWidth(secondary, width - 16), x + 8, y + 77, 0xB8C8D8, false);
        // Marks that the preview renderer reported it is drawing a limited preview.
        if (active.previewLimited) {
            graphics.drawString(minecraft.font, "!", x + width - 12, y + 8, 0xFFCC55, false);
        }
    }

    /**
     * Cuts the text to the given pixel width with no ellipsis, so long file names are simply
     * truncated.
     */
    private static void drawTrimmed(GuiGraphics graphics, Component text, int x, int y, int width, int color) {
        Minecraft minecraft = Minecraft.getInstance();
        graphics.drawString(minecraft.font, minecraft.font.plainSubstrByWidth(text.getString(), width), x, y, color, false);
    }

    private static String rotationText(int rotationIndex) {
        return switch (ROTATIONS[Math.floorMod(rotationIndex, ROTATIONS.length)]) {
            case NONE -> "0°";
            case CLOCKWISE_90 -> "90°";
            case CLOCKWISE_180 -> "180°";
            case COUNTERCLOCKWISE_90 -> "270°";
        };
    }

    private static void confirm() {
        ActivePlacement placement = active;
        if (placement == null) {
            return;
        }
        // Re-aims first so the origin sent matches the current crosshair, not the one from the
        // last tick.
        placement.updateTarget();
        Minecraft minecraft = Minecraft.getInstance();
        try {
            WorldshaperSchematics.LOGGER.info("Sending schematic placement request: file={}, origin={}, rotation={}",
                    placement.fileName, placement.origin, placement.rotationIndex);
            PacketDistributor.sendToServer(new SpawnSchematicPayload(
                    placement.fileName, placement.origin, placement.rotationIndex, placement.includeAir));
            // Close the ghost preview only after the payload has been handed to the client
            // networking layer. If sending fails, the player can still correct the target.
            active = null;
            if (minecraft.player != null) {
                minecraft.player.displayClientMessage(Component.translatable("message.worldshaper_schematics.request_sent"), true);
            }
        } catch (Exception exception) {
            // Restores the placement so a failed send leaves the preview open for another try.
            active = placement;
            WorldshaperSchematics.LOGGER.error("Failed to send schematic placement request", exception);
            if (minecraft.player != null) {
                minecraft.player.displayClientMessage(Component.translatable(
                        "message.worldshaper_schematics.request_failed",
                        exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage()), false);
            }
        }
    }

    /**
     * With notify set, the message appears only if a placement was actually open.
     */
    private static void cancel(boolean notify) {
        ActivePlacement placement = active;
        active = null;
        Minecraft minecraft = Minecraft.getInstance();
        if (notify && placement != null && minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.translatable("message.worldshaper_schematics.preview_cancelled"), true);
        }
    }

    /**
     * State of one preview. fileName and includeAir are sent unchanged on confirm, while rotation,
     * nudge, range and snapping change through the input handlers.
     */
    private static final class ActivePlacement {
        private final String fileName;
        private final ParsedSchematic schematic;
        private final boolean includeAir;
        private int rotationIndex;
        /** Step offset in world axes, added to the aimed target. */
        private BlockPos nudge = BlockPos.ZERO;
        /** Absolute world origin of the placement. */
        private BlockPos origin = BlockPos.ZERO;
        /**
         * Distance in blocks along the view used when snapping is off or nothing is hit. It stays
         * between 2 and 96.
         */
        private int range = 5;
        private boolean snapToBlocks = true;
        private boolean previewLimited;
        private StandalonePreview renderer;
        /**
         * Outline box in origin-relative coordinates, rebuilt with the renderer whenever the
         * rotation changes.
         */
        private AABB outline;

        private ActivePlacement(String fileName, ParsedSchematic schematic, int rotationIndex, boolean includeAir) {
            this.fileName = fileName;
            this.schematic = schematic;
            this.rotationIndex = rotationIndex;
            this.includeAir = includeAir;
        }

        /**
         * Adds 1 to the maximum because block positions mark cell corners. For example, min
         * (0,0,0) and max (2,0,1) give a 3×1×2 box.
         */
        private void rebuildRenderer() {
            Rotation rotation = ROTATIONS[rotationIndex];
            BlockPos min = schematic.previewMinimum(rotation);
            BlockPos max = schematic.previewMaximum(rotation);
            outline = new AABB(min.getX(), min.getY(), min.getZ(),
                    max.getX() + 1, max.getY() + 1, max.getZ() + 1);
            renderer = new StandalonePreview(schematic, rotation);
            previewLimited = renderer.limited();
        }

        private void updateTarget() {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            if (player == null) {
                return;
            }

            BlockPos base = null;
            HitResult hitResult = minecraft.hitResult;
            // The type check is needed because a BlockHitResult can also report a miss.
            if (snapToBlocks && hitResult instanceof BlockHitResult blockHit
                    && blockHit.getType() == HitResult.Type.BLOCK) {
                // Uses the cell in front of the hit face, so the placement starts next to the
                // aimed block rather than inside it.
                base = blockHit.getBlockPos().relative(blockHit.getDirection());
            }
            if (base == null) {
                // With no block hit, aims range blocks along the view. For an eye at (0.5, 64.6,
                // 0.5) looking along +X with range 5, this gives (5.5, 64.6, 0.5), which is
                // BlockPos (5, 64, 0).
                base = BlockPos.containing(player.getEyePosition().add(player.getLookAngle().scale(range)));
            }
            origin = base.offset(nudge);
        }

        private void rotate() {
            rotationIndex = (rotationIndex + 1) % ROTATIONS.length;
            // The origin is not re-aimed here; the next tick or confirm does that.
            rebuildRenderer();
        }

        private void toggleSnap() {
            snapToBlocks = !snapToBlocks;
            updateTarget();
        }

        /**
         * Applies to world X, Y and Z. Each axis is clamped to ±64, so another step at 64 stays at
         * 64.
         */
        private void nudge(int right, int up, int forward) {
            nudge = new BlockPos(
                    Mth.clamp(nudge.getX() + right, -64, 64),
                    Mth.clamp(nudge.getY() + up, -64, 64),
                    Mth.clamp(nudge.getZ() + forward, -64, 64));
            updateTarget();
        }

        private void resetNudge() {
            nudge = BlockPos.ZERO;
            updateTarget();
        }

        private void changeRange(int direction) {
            range = Mth.clamp(range + direction, 2, 96);
            updateTarget();
        }
    }
}
