// Stand-in for the game client: the world, the player, the open screen and the crosshair's target.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Minecraft {
    /** The GUI's size. */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    public Level level;
    public LocalPlayer player;
    public Screen screen;
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens a screen: its init runs, then ScreenEvent.Init.Post; null closes it. */
    public void setScreen(Screen next) {
        screen = next;
        if (next != null) {
            next.init(this, WIDTH, HEIGHT);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(next));
        }
    }

    public Window getWindow() {
        return new Window();
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public static final class Options {
        public boolean hideGui;
    }

    /** No window is open: GLFW, never started, answers every key as released. */
    public static final class Window {
        public long getWindow() {
            return 1L;
        }
    }

    public static final class RenderBuffers {
        private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

        public MultiBufferSource.BufferSource bufferSource() {
            return bufferSource;
        }
    }
}
