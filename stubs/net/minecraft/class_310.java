// Stand-in for Minecraft's class_310 (MinecraftClient): the client the stand-in game main builds.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Built once by the stand-in game main ({@code net.minecraft.client.main.Main}); from then on
 * {@link #method_1551()} returns it. The thread that builds it is the client thread.
 * {@link #execute} and {@link #method_63588} queue tasks that the game runs at the start of the
 * next tick.
 */
public class class_310 implements Executor {
    private static volatile class_310 instance;

    /** player; set when the game joins its world. */
    public class_746 field_1724;
    /** world; set when the game joins its world. */
    public class_638 field_1687;
    /** textRenderer. */
    public final class_327 field_1772 = new class_327();
    /** options. */
    public final class_315 field_1690 = new class_315();
    /** currentScreen; change it with {@link #method_1507}. */
    public class_437 field_1755;
    /** inGameHud. */
    public final class_329 field_1705 = new class_329();
    /** crosshairTarget: what the player looks at, or null. */
    public class_239 field_1765;
    /** gameRenderer. */
    public final class_757 field_1773 = new class_757();
    /** particleManager. */
    public final class_702 field_1713 = new class_702();
    /** keyboard. */
    public final class_309 field_1774 = new class_309(this);
    /** mouse. */
    public final class_312 field_1729 = new class_312(this);

    private final class_1041 window;
    private final class_320 session;
    private final Path gameDir;
    private final Thread thread = Thread.currentThread();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_340 debugHud = new class_340();
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final class_1066 serverResourcePackLoader = new class_1066();
    private final class_1092 bakedModelManager = new class_1092();
    private final class_3300 resourceManager = new class_3300();
    /**
     * Accepts every path, whereas the game's symlink finder checks symbolic links against an allow
     * list before packs are read through them.
     */
    private final class_8580 symlinkFinder = new class_8580(path -> true);
    private final class_4599 bufferBuilders = new class_4599();
    private class_634 networkHandler;
    private int currentFps;
    private int framesThisSecond;
    private long secondStart = System.nanoTime();
    private int reloadCount;

    /**
     * Becomes the client {@link #method_1551()} returns.
     *
     * @param gameDir the game directory; its {@code resourcepacks} folder is created
     */
    public class_310(class_1041 window, class_320 session, Path gameDir) {
        this.window = window;
        this.session = session;
        this.gameDir = gameDir;
        try {
            Files.createDirectories(gameDir.resolve("resourcepacks"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        instance = this;
    }

    /** getInstance; null until the game has built its client. */
    public static class_310 method_1551() {
        return instance;
    }

    /**
     * setScreen: the old screen is told it is removed, then the new one (if any) is initialised at
     * the window's GUI size.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        // Stores null as given; the game's setScreen puts the title screen in its place when no
        // world is loaded.
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    /** getWindow. */
    public class_1041 method_22683() {
        return window;
    }

    /** getSession. */
    public class_320 method_1548() {
        return session;
    }

    /** getDebugHud. */
    public class_340 method_53526() {
        return debugHud;
    }

    /** getCurrentFps: frames drawn in the last whole second. */
    public int method_47599() {
        return currentFps;
    }

    /** getNetworkHandler; null when not connected. */
    public class_634 method_1562() {
        return networkHandler;
    }

    /** Connects the client (the game does this when it joins its world). */
    public void setNetworkHandler(class_634 networkHandler) {
        this.networkHandler = networkHandler;
    }

    /** isOnThread: whether the caller runs on the client thread. */
    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    /** Queues the task for the client thread. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Queues the task for the client thread. */
    public void method_63588(Runnable task) {
        tasks.add(task);
    }

    /**
     * Runs the tasks queued so far, in order (the game does this each tick). Tasks they queue run
     * next time.
     */
    public void runTasks() {
        for (int count = tasks.size(); count > 0; count--) {
            Runnable task = tasks.poll();
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /** Counts a drawn frame toward {@link #method_47599()} (the game calls this after each frame). */
    public void onFrameRendered() {
        framesThisSecond++;
        long now = System.nanoTime();
        if (now - secondStart >= 1_000_000_000L) {
            currentFps = framesThisSecond;
            framesThisSecond = 0;
            secondStart = now;
        }
    }

    /** reloadResources: there is nothing to reload here; only counted. */
    public CompletableFuture<Void> method_1521() {
        reloadCount++;
        // Completes at once, whereas the game's reloadResources reloads every resource pack and
        // returns a future that completes only when that reload ends.
        return CompletableFuture.completedFuture(null);
    }

    /** How often {@link #method_1521} was called (for tests). */
    public int reloadCount() {
        return reloadCount;
    }

    /** getSoundManager. */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getTextureManager. */
    public class_1060 method_1531() {
        return textureManager;
    }

    /** getResourcePackDir: {@code <game dir>/resourcepacks}. */
    public Path method_1479() {
        return gameDir.resolve("resourcepacks");
    }

    /** getServerResourcePackProvider. */
    public class_1066 method_1516() {
        return serverResourcePackLoader;
    }

    /** getCameraEntity: the player. */
    public class_1297 method_1560() {
        // Always the player here; the game keeps a separate camera entity, which can be another
        // entity, such as one a spectator watches.
        return field_1724;
    }

    /** getBakedModelManager. */
    public class_1092 method_1554() {
        return bakedModelManager;
    }

    /** getResourceManager. */
    public class_3300 method_1478() {
        return resourceManager;
    }

    /** getSymlinkFinder. */
    public class_8580 method_52702() {
        return symlinkFinder;
    }

    /** getBufferBuilders. */
    public class_4599 method_22940() {
        return bufferBuilders;
    }
}
