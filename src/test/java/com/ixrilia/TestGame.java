/*
 * Launches the game once per test JVM through Main.start, with a fixed username and a temporary
 * game directory, and gives tests helpers around it. The directory is created lazily and shared,
 * so config files written into it before start are seen at launch. The key and mouse helpers send
 * input with xdotool, then poll GLFW until the window reports the new state. hook calls a mixin's
 * private handler by reflection.
 */
package com.ixrilia;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.lwjgl.glfw.GLFW;

/**
 * Starts the stand-in game with the mod, once per test JVM, in a fresh game dir. Under a display
 * with xdotool (the README's {@code xvfb-run} test command) the game gets a real window, and tests
 * press keys and mouse buttons in it; otherwise it runs windowless, where nothing reads pressed.
 */
public final class TestGame {
    /**
     * Passed as --username at start. Tests use it as the local player's name.
     */
    public static final String USERNAME = "Tester";
    /**
     * Created on first use and never replaced, so every caller in the JVM gets the same directory.
     */
    private static Path gameDir;

    private TestGame() {
    }

    /** The fresh game dir of this JVM; files written here before {@link #start} are there at start. */
    public static synchronized Path gameDir() {
        // synchronized makes the check and the creation one step, so concurrent first calls still
        // make only one directory.
        if (gameDir == null) {
            try {
                gameDir = Files.createTempDirectory("qk-game");
            } catch (IOException e) {
                // Rethrown unchecked, so qkDir and start need no throws clause.
                throw new UncheckedIOException(e);
            }
        }
        return gameDir;
    }

    /** The mod's folder, {@code <game dir>/config/QK}. */
    public static Path qkDir() {
        // Only builds the path. Nothing here creates the config or QK folders.
        return gameDir().resolve("config").resolve("QK");
    }

    /** Whether keys and buttons can really be pressed in the game's window. */
    public static boolean hasInput() {
        // Both conditions are needed: a DISPLAY for a real window, and an executable xdotool at
        // that fixed path to send input.
        return System.getenv("DISPLAY") != null && new File("/usr/bin/xdotool").canExecute();
    }

    /** extraArgs are further launch options, e.g. {@code "--mods", "modernui"}. */
    public static class_310 start(String... extraArgs) {
        // Fixed options come first and extraArgs last. Example: start("--mods", "modernui") gives
        // --username Tester --gameDir <dir>, then --windowless if needed, then --mods modernui.
        List<String> args = new ArrayList<>(List.of("--username", USERNAME, "--gameDir", gameDir().toString()));
        if (!hasInput()) {
            // A display without xdotool still starts windowless, because only hasInput decides
            // this.
            args.add("--windowless");
        }
        args.addAll(List.of(extraArgs));
        return Main.start(args.toArray(new String[0]));
    }

    /**
     * Calls a mixin's handler on an instance of the mixin class ({@code new SomeMixin() {}}), as
     * the real host calls it once the mixin is applied; here nothing else does.
     */
    public static Object hook(Object mixin, String handler, Object... args) {
        // getSuperclass is used because the argument is an anonymous subclass. The handler is
        // declared on the mixin class itself, and a lookup on the subclass's own declared methods
        // would miss it.
        for (Method method : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            // Matched by name only. The first declared method with that name is called, and args
            // must fit its parameters or invoke throws.
            if (method.getName().equals(handler)) {
                // Handlers are private, so access is opened before invoking.
                method.setAccessible(true);
                try {
                    // A void handler gives back null. A handler that modifies a value gives back
                    // its result, boxed.
                    return method.invoke(mixin, args);
                } catch (InvocationTargetException e) {
                    // Rethrows with the handler's own exception as cause, not the reflection
                    // wrapper, so failures point at the handler.
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no handler " + handler);
    }

    /** Holds a GLFW letter key or Right Alt down in the window until the game reads it pressed. */
    public static void keyDown(int key) {
        xdotool("keydown", keysym(key));
        // Input is sent first, then await polls. Without the wait, a test could read game state
        // before the event arrived.
        await(() -> GLFW.glfwGetKey(handle(), key) == GLFW.GLFW_PRESS);
    }

    public static void keyUp(int key) {
        xdotool("keyup", keysym(key));
        // Mirrors keyDown, waiting for GLFW_RELEASE instead.
        await(() -> GLFW.glfwGetKey(handle(), key) == GLFW.GLFW_RELEASE);
    }

    /** Presses a GLFW mouse button over the window until the game reads it pressed. */
    public static void mouseDown(int button) {
        // The pointer is placed at 100,100 before pressing. mouseUp does not move it again.
        xdotool("mousemove", "100", "100");
        // xdotool numbers buttons from 1 and GLFW from 0. For example, GLFW_MOUSE_BUTTON_LEFT, 0,
        // is sent as button 1.
        xdotool("mousedown", String.valueOf(button + 1));
        await(() -> GLFW.glfwGetMouseButton(handle(), button) == GLFW.GLFW_PRESS);
    }

    public static void mouseUp(int button) {
        xdotool("mouseup", String.valueOf(button + 1));
        await(() -> GLFW.glfwGetMouseButton(handle(), button) == GLFW.GLFW_RELEASE);
    }

    private static long handle() {
        // Read fresh on each call from the running client's window, so it needs the game started
        // with a window.
        return class_310.method_1551().method_22683().method_4490();
    }

    private static String keysym(int key) {
        // Right Alt maps to the X keysym Alt_R. Any other key is treated as a letter, whose GLFW
        // code is its uppercase ASCII: GLFW_KEY_A, 65, becomes "a".
        return key == GLFW.GLFW_KEY_RIGHT_ALT ? "Alt_R" : String.valueOf((char) Character.toLowerCase(key));
    }

    private static void xdotool(String... args) {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        try {
            // waitFor blocks until xdotool exits, and any non-zero exit code is a failure.
            // inheritIO sends its output to the test console.
            if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
                throw new IllegalStateException("xdotool failed: " + command);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** X delivers input asynchronously: poll the window's events until the state shows. */
    private static void await(BooleanSupplier state) {
        // The state is checked after each poll and before the deadline, so input seen exactly at
        // the deadline still passes.
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            // GLFW key and button queries only reflect events already processed, so events are
            // pumped before every check.
            GLFW.glfwPollEvents();
            if (state.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the window never saw the input");
            }
            try {
                // Sleeps 5 ms between polls instead of spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
