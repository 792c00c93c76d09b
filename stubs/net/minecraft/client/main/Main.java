// Stand-in for Minecraft's client main: loads the mods, builds the client, ticks it and writes each frame's texts.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The stand-in game. {@link #main} starts it, runs 20 ticks a second (each tick: queued tasks, the
 * HUD timers, END_CLIENT_TICK, then one frame) until the window closes or {@code --ticks} ticks
 * have run, then stops it. Tests use the steps instead: {@link #start}, {@link #tick},
 * {@link #frame}, {@link #stop}.
 *
 * <p>Launch options:
 * <ul>
 *   <li>{@code --username <name>}: the session's user name (default "Player");</li>
 *   <li>{@code --mods id1,id2}: mods counted as installed besides those found on the classpath
 *       (e.g. {@code modernui}, {@code modmenu});</li>
 *   <li>{@code --ticks <n>}: stop after n ticks;</li>
 *   <li>{@code --windowless}: no window even when a display is there;</li>
 *   <li>{@code --gameDir <dir>}: the game directory (default: the working directory).</li>
 * </ul>
 *
 * <p>A window is a real GLFW window without a GL context (854 x 480 pixels, GUI scale 2); its key,
 * char, mouse and scroll events go to the current screen. Without a display GLFW's null platform
 * still gives a real window handle, whose keys and buttons all read "not pressed".
 *
 * <p>Each frame's texts are written to {@code <game dir>/frame.txt}, one per line:
 * {@code x y #AARRGGBB text}, in GUI units and in drawing order.
 *
 * <p>One start per JVM: the mods' static state outlives a stop, so a second {@link #start} after
 * {@link #stop} is refused, and one while running returns the running client.
 */
public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final int WIDTH = 854;
    private static final int HEIGHT = 480;
    private static final int GUI_SCALE = 2;
    private static final long TICK_NANOS = 50_000_000L;

    private static class_310 client;
    private static boolean stopped;
    private static long window;
    private static boolean windowless;
    private static Path gameDir;
    private static long maxTicks = -1;
    private static long ticks;
    private static long lastTickNanos;
    private static GLFWErrorCallback errorCallback;

    private Main() {
    }

    public static void main(String[] args) {
        start(args);
        try {
            loop();
        } finally {
            stop();
        }
    }

    /**
     * Loads the mods and builds the client with its world, player and connection, runs the mods'
     * {@code main} then {@code client} entrypoints and fires CLIENT_STARTED.
     */
    public static synchronized class_310 start(String... args) {
        if (client != null && !stopped) {
            return client;
        }
        if (stopped) {
            throw new IllegalStateException("The stand-in game runs once per JVM");
        }
        String username = "Player";
        List<String> mods = new ArrayList<>();
        Path dir = Paths.get("").toAbsolutePath();
        boolean noWindow = false;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            switch (arg) {
                case "--username" -> username = value(args, ++i, arg);
                case "--mods" -> mods.addAll(List.of(value(args, ++i, arg).split(",")));
                case "--ticks" -> maxTicks = Long.parseLong(value(args, ++i, arg));
                case "--gameDir" -> dir = Paths.get(value(args, ++i, arg)).toAbsolutePath();
                case "--windowless" -> noWindow = true;
                default -> LOGGER.warn("Ignoring unknown launch option {}", arg);
            }
        }
        gameDir = dir.normalize();

        // As Fabric Loader: the game dir and the installed mods.
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        loader.setGameDir(gameDir);
        loader.markLoaded(mods.toArray(new String[0]));
        LOGGER.info("Loading {} mod(s): {}", loader.getMods().size(),
            loader.getMods().stream().map(FabricLoaderImpl.ModCandidate::id).toList());

        // As Minecraft: the window and the client, which joins its world.
        openWindow(noWindow);
        int[] fbWidth = new int[1];
        int[] fbHeight = new int[1];
        GLFW.glfwGetFramebufferSize(window, fbWidth, fbHeight);
        // The GUI scale is fixed at 2 here, whatever the window size; Minecraft takes it from its
        // options, where the default picks the largest scale that fits the window.
        class_1041 gameWindow = new class_1041(window, fbWidth[0], fbHeight[0], GUI_SCALE);
        client = new class_310(gameWindow, new class_320(username), gameDir);
        installCallbacks();
        joinWorld(username);

        loader.runEntrypoints();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        lastTickNanos = System.nanoTime();
        LOGGER.info("Started as {} ({}), game dir {}", username, windowless ? "windowless" : "window", gameDir);
        return client;
    }

    /** One client tick: the queued tasks, the HUD timers, then END_CLIENT_TICK. */
    public static void tick() {
        requireRunning();
        client.runTasks();
        client.field_1705.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        ticks++;
        lastTickNanos = System.nanoTime();
    }

    /**
     * Draws one frame into a fresh recording DrawContext: while a world is loaded, the world render
     * events AFTER_SETUP then AFTER_TRANSLUCENT (the camera at the player's eyes, turned with the
     * player), then the HUD render callbacks, then the current screen at the mouse position. Writes the frame's texts to {@code frame.txt} and returns the
     * recording.
     */
    public static class_332 frame() {
        requireRunning();
        icyllis.modernui.view.View.runUiTasks(); // Modern UI's UI thread: the tasks its views posted
        // Frames here follow ticks one for one, so this delta is only the time since the last tick
        // and is near 0 just after it; Minecraft draws frames freely between ticks and takes its
        // tick delta from its own tick counter.
        float delta = Math.min(1.0F, (System.nanoTime() - lastTickNanos) / (float) TICK_NANOS);
        class_9779 tickCounter = ignoreFreeze -> delta;
        class_746 player = client.field_1724;
        if (client.field_1687 != null && player != null) {
            class_4184 camera = new class_4184();
            // Eyes sit at 0.85 of the height here, the generic entity default; a standing
            // Minecraft player's eyes are at 1.62 of 1.8 blocks, that is 0.9.
            camera.setPosition(player.method_23317(), player.method_23318() + player.method_17682() * 0.85, player.method_23321());
            // The pitch is always 0 here; Minecraft's camera takes the player's pitch as well as
            // the yaw.
            camera.setRotation(player.method_36454(), 0.0F);
            WorldRenderContext world = new WorldContext(camera, new class_4587(), tickCounter);
            WorldRenderEvents.AFTER_SETUP.invoker().afterSetup(world);
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(world);
        }
        class_332 context = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
        class_437 screen = client.field_1755;
        if (screen != null) {
            int mouseX = (int) client.field_1729.scaledX();
            int mouseY = (int) client.field_1729.scaledY();
            screen.method_25394(context, mouseX, mouseY, delta);
        }
        client.onFrameRendered();
        writeFrame(context);
        return context;
    }

    /** Fires CLIENT_STOPPING and closes the window. */
    public static synchronized void stop() {
        if (client == null || stopped) {
            return;
        }
        stopped = true;
        try {
            ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        } finally {
            GLFW.glfwDestroyWindow(window);
            GLFW.glfwTerminate();
            if (errorCallback != null) {
                errorCallback.free();
            }
            LOGGER.info("Stopped after {} ticks", ticks);
        }
    }

    /** The number of ticks run so far. */
    public static long ticks() {
        return ticks;
    }

    /** {@code <game dir>/frame.txt}. */
    public static Path frameFile() {
        return gameDir.resolve("frame.txt");
    }

    private static void loop() {
        long next = System.nanoTime();
        while (true) {
            GLFW.glfwPollEvents();
            if (GLFW.glfwWindowShouldClose(window) || (maxTicks >= 0 && ticks >= maxTicks)) {
                return;
            }
            long now = System.nanoTime();
            if (now >= next) {
                // Exactly one frame per tick, so at most 20 frames a second; Minecraft renders
                // frames as fast as it can, apart from its ticks.
                tick();
                frame();
                next += TICK_NANOS;
                if (now - next > 20 * TICK_NANOS) {
                    // Far behind (e.g. the process was suspended): skip rather than catch up.
                    next = now;
                }
            } else {
                try {
                    Thread.sleep(Math.max(1L, Math.min(5L, (next - now) / 1_000_000L)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static void openWindow(boolean noWindow) {
        boolean display = System.getenv("DISPLAY") != null || System.getenv("WAYLAND_DISPLAY") != null;
        boolean initialised = false;
        if (!noWindow && display) {
            // Quiet while trying the real platforms; failing here only means falling back.
            GLFW.glfwSetErrorCallback(null);
            initialised = GLFW.glfwInit();
            if (!initialised) {
                LOGGER.warn("No usable display; running windowless");
            }
        }
        errorCallback = GLFWErrorCallback.createPrint(System.err);
        GLFW.glfwSetErrorCallback(errorCallback);
        if (!initialised) {
            GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
            if (!GLFW.glfwInit()) {
                throw new IllegalStateException("GLFW cannot start, not even on its null platform");
            }
        }
        windowless = GLFW.glfwGetPlatform() == GLFW.GLFW_PLATFORM_NULL;
        GLFW.glfwDefaultWindowHints();
        // With no client API the window gets no OpenGL context, whereas Minecraft's window creates
        // one to render with.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, windowless ? GLFW.GLFW_FALSE : GLFW.GLFW_TRUE);
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_TRUE);
        window = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft* 1.21.4 (stand-in)", 0L, 0L);
        if (window == 0L) {
            GLFW.glfwTerminate();
            throw new IllegalStateException("GLFW could not create a window");
        }
    }

    private static void installCallbacks() {
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) ->
            client.field_1774.onKey(key, scancode, action, mods));
        GLFW.glfwSetCharModsCallback(window, (w, codePoint, mods) ->
            client.field_1774.onChar(codePoint, mods));
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) ->
            client.field_1729.onMouseButton(button, action, mods));
        GLFW.glfwSetCursorPosCallback(window, (w, x, y) -> client.field_1729.onCursorPos(x, y));
        GLFW.glfwSetScrollCallback(window, (w, horizontal, vertical) ->
            client.field_1729.onScroll(horizontal, vertical));
        GLFW.glfwSetFramebufferSizeCallback(window, (w, width, height) -> {
            if (width <= 0 || height <= 0) {
                return;
            }
            client.method_22683().resize(width, height);
            class_437 screen = client.field_1755;
            if (screen != null) {
                screen.method_25423(client, client.method_22683().method_4486(), client.method_22683().method_4502());
            }
        });
    }

    private static void joinWorld(String username) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, username);
        class_638 world = new class_638();
        class_746 player = new class_746(world, profile);
        player.method_23327(0.5, 64.0, 0.5);
        world.method_53875(player);
        client.field_1687 = world;
        client.field_1724 = player;
        client.setNetworkHandler(new class_634(List.of(new class_640(profile, 20))));
    }

    private static void writeFrame(class_332 context) {
        StringBuilder out = new StringBuilder();
        for (class_332.DrawnText text : context.texts()) {
            out.append(text.x()).append(' ').append(text.y()).append(' ')
                .append(String.format(Locale.ROOT, "#%08X", text.color())).append(' ')
                .append(text.text().replace('\n', ' ')).append('\n');
        }
        Path target = frameFile();
        Path temp = target.resolveSibling("frame.txt.tmp");
        try {
            Files.writeString(temp, out, StandardCharsets.UTF_8);
            try {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + target, e);
        }
    }

    private record WorldContext(class_4184 camera, class_4587 matrixStack, class_9779 tickCounter) implements WorldRenderContext {
    }

    private static void requireRunning() {
        if (client == null || stopped) {
            throw new IllegalStateException("The stand-in game is not running");
        }
    }

    private static String value(String[] args, int index, String option) {
        if (index >= args.length) {
            throw new IllegalArgumentException("Launch option " + option + " needs a value");
        }
        return args[index];
    }
}
