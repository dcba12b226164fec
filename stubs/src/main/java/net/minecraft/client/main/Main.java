// Stand-in for the game client's start and the mod loader's part of it: loads the mods named by
// META-INF/neoforge.mods.toml on the class path, makes a world with one player, then reads commands,
// one a line, from standard input and prints what the game would show (see the README).
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.equipment.zapper.terrainzapper.WorldshaperScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.lwjgl.glfw.GLFW;

public final class Main {
    /** Where the game's lines go. */
    public static PrintStream out = System.out;
    /** Each loaded mod's instance, by mod id. */
    public static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static double mouseX = -1;
    private static double mouseY = -1;

    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        int gameDir = options.indexOf("--gameDir");
        start(Path.of(gameDir >= 0 ? args[gameDir + 1] : ""));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            run(line);
        }
    }

    /** Loads the mods (once for the whole run), then makes a new world. */
    public static synchronized void start(Path gameDir) throws Exception {
        FMLPaths.GAMEDIR.set(gameDir.toAbsolutePath().normalize());
        if (MODS.isEmpty()) {
            loadMods();
        }
        ServerLevel serverLevel = new ServerLevel();
        ServerPlayer serverPlayer = new ServerPlayer("Dev", serverLevel, new Vec3(0.5, 64, 0.5));
        serverPlayer.creative = true;
        serverPlayer.operator = true;
        PacketDistributor.serverPlayer = serverPlayer;
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.level = new Level();
        minecraft.player = new LocalPlayer(serverPlayer.position());
        minecraft.hitResult = new BlockHitResult(BlockPos.ZERO, Direction.UP, true);
    }

    private static void loadMods() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            String text;
            try (var stream = toml.openStream()) {
                text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
            List<Class<?>> classes = scanClasses(toml, loader);
            // Only the [[mods]] part names mods; the dependencies name other ones.
            Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text.split("\\[\\[dependencies")[0]);
            while (modId.find()) {
                String id = modId.group(1);
                Class<?> modClass = classes.stream().filter(type -> type.isAnnotationPresent(Mod.class)
                        && type.getAnnotation(Mod.class).value().equals(id)).findFirst()
                        .orElseThrow(() -> new IllegalStateException("No @Mod class for " + id));
                IEventBus modBus = BusBuilder.builder().build();
                // Only a constructor that takes just the mod bus is tried; NeoForge also accepts
                // constructors that take the mod container or the dist.
                MODS.put(id, modClass.getConstructor(IEventBus.class).newInstance(modBus));
                out.println("[loader] mod " + id + " loaded: " + modClass.getName());
                modBus.post(new RegisterPayloadHandlersEvent());
                PayloadRegistrar.REGISTERED.forEach((type, registration) -> {
                    if (type.namespace().equals(id)) {
                        out.println("[network] payload " + type + " registered, " + registration.direction() + ", version " + registration.version());
                    }
                });
                for (Class<?> type : classes) {
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(id) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                        NeoForge.EVENT_BUS.register(type);
                        out.println("[loader] " + type.getName() + " listens on the game bus");
                    }
                }
            }
        }
    }

    /** Every class beside the mods.toml, in its folder or jar. */
    private static List<Class<?>> scanClasses(URL toml, ClassLoader loader) throws Exception {
        Path root = toml.getProtocol().equals("jar")
                ? FileSystems.newFileSystem(Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI())).getPath("/")
                : Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        return classes;
    }

    /** Runs one command; a failing one prints its error and the game goes on. */
    public static void run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        String[] words = trimmed.split("\\s+");
        String rest = trimmed.substring(words[0].length()).trim();
        Minecraft minecraft = Minecraft.getInstance();
        try {
            switch (words[0]) {
                case "pause" -> minecraft.setScreen(new PauseScreen(true));
                case "worldshaper" -> minecraft.setScreen(new WorldshaperScreen());
                case "frame" -> frame();
                case "press" -> {
                    AbstractWidget widget = screen().children().stream()
                            .filter(candidate -> candidate.getMessage().getString().equals(rest)).findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("No widget labelled " + rest));
                    click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
                }
                case "click" -> click(number(words, 1), number(words, 2));
                case "drag" -> {
                    Screen screen = screen();
                    moveMouse(number(words, 1), number(words, 2));
                    screen.mouseClicked(mouseX, mouseY, 0);
                    screen.mouseDragged(number(words, 3), number(words, 4), 0, number(words, 3) - mouseX, number(words, 4) - mouseY);
                    moveMouse(number(words, 3), number(words, 4));
                    screen.mouseReleased(mouseX, mouseY, 0);
                }
                case "scroll" -> {
                    moveMouse(number(words, 1), number(words, 2));
                    if (minecraft.screen != null) {
                        // No ScreenEvent.MouseScrolled events are posted around this call, unlike
                        // the game.
                        minecraft.screen.mouseScrolled(mouseX, mouseY, 0, number(words, 3));
                    } else {
                        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(number(words, 3)));
                    }
                }
                case "type" -> rest.chars().forEach(character -> screen().charTyped((char) character, 0));
                case "key" -> {
                    int key = GLFW.class.getField("GLFW_KEY_" + words[1].toUpperCase(Locale.ROOT)).getInt(null);
                    if (minecraft.screen != null) {
                        // No ScreenEvent.KeyPressed events are posted around this call, unlike the
                        // game.
                        minecraft.screen.keyPressed(key, 0, 0);
                    } else {
                        // As in the game, Escape in the world opens the pause menu before the key event fires.
                        if (key == GLFW.GLFW_KEY_ESCAPE) {
                            minecraft.setScreen(new PauseScreen(true));
                        }
                        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, GLFW.GLFW_PRESS));
                    }
                }
                case "use" -> {
                    if (!NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS)).isCanceled()) {
                        NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(true));
                    }
                }
                case "aim" -> minecraft.hitResult = words[1].equals("none")
                        ? new BlockHitResult(BlockPos.containing(minecraft.player.getEyePosition()), Direction.UP, true)
                        : new BlockHitResult(new BlockPos((int) number(words, 1), (int) number(words, 2), (int) number(words, 3)),
                                Direction.valueOf(words[4].toUpperCase(Locale.ROOT)), false);
                case "look", "tp" -> {
                    boolean look = words[0].equals("look");
                    Vec3 position = look ? minecraft.player.position() : new Vec3(number(words, 1), number(words, 2), number(words, 3));
                    float yaw = look ? (float) number(words, 1) : minecraft.player.getYRot();
                    float pitch = look ? (float) number(words, 2) : minecraft.player.getXRot();
                    minecraft.player.moveTo(position.x, position.y, position.z, yaw, pitch);
                    PacketDistributor.serverPlayer.moveTo(position.x, position.y, position.z, yaw, pitch);
                }
                case "gamemode" -> PacketDistributor.serverPlayer.creative = words[1].equals("creative");
                case "tick" -> {
                    for (int tick = 0; tick < (words.length > 1 ? (int) number(words, 1) : 1); tick++) {
                        // Only the Post event is posted; the game also posts ClientTickEvent.Pre
                        // before each tick.
                        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                    }
                }
                case "blocks" -> blocks();
                default -> out.println("[error] unknown command: " + words[0]);
            }
        } catch (Exception exception) {
            out.println("[error] " + trimmed + ": " + exception);
        }
    }

    private static double number(String[] words, int index) {
        return Double.parseDouble(words[index]);
    }

    private static Screen screen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            throw new IllegalStateException("No screen is open");
        }
        return screen;
    }

    private static void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    private static void click(double x, double y) {
        moveMouse(x, y);
        screen().mouseClicked(x, y, 0);
        if (Minecraft.getInstance().screen != null) {
            Minecraft.getInstance().screen.mouseReleased(x, y, 0);
        }
    }

    /** Renders one frame and prints it: the world stage, the HUD, then the open screen. */
    public static GuiGraphics frame() {
        Minecraft minecraft = Minecraft.getInstance();
        var buffers = minecraft.renderBuffers().bufferSource();
        buffers.vertices.clear();
        // Only the AFTER_PARTICLES stage is posted; the game posts one RenderLevelStageEvent for
        // each of its stages in every frame.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(),
                new Camera(minecraft.player.getEyePosition())));
        GuiGraphics graphics = new GuiGraphics(buffers, Minecraft.WIDTH, Minecraft.HEIGHT);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.render(graphics, (int) mouseX, (int) mouseY, 0);
            out.println("screen " + screen.getClass().getSimpleName() + ", pauses the game: " + screen.isPauseScreen());
            for (AbstractWidget widget : screen.children()) {
                out.printf("widget '%s' %d %d %d %d active=%s tooltip='%s'%n", widget.getMessage().getString(), widget.getX(), widget.getY(),
                        widget.getWidth(), widget.getHeight(), widget.active, widget.getTooltip() == null ? "" : widget.getTooltip().message().getString());
            }
        }
        graphics.strings.forEach(text -> out.printf("text '%s' %d %d%n", text.text(), text.x(), text.y()));
        buffers.vertices.forEach((type, vertices) -> out.println("vertices " + type + ": " + vertices.size()));
        return graphics;
    }

    private static void blocks() {
        Level level = PacketDistributor.serverPlayer.serverLevel();
        level.states.entrySet().stream()
                .sorted(Comparator.comparing((Map.Entry<BlockPos, ?> entry) -> entry.getKey().getY())
                        .thenComparing(entry -> entry.getKey().getZ()).thenComparing(entry -> entry.getKey().getX()))
                .forEach(entry -> {
                    BlockEntity blockEntity = level.getBlockEntity(entry.getKey());
                    out.println("block " + entry.getKey() + " " + entry.getValue() + (blockEntity == null ? "" : " " + blockEntity.data()));
                });
        level.entities.forEach(entity -> out.println("entity " + entity));
    }
}
