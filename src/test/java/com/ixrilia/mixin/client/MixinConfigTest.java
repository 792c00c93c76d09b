/*
 * Checks the mixin setup against the mixin sources. The test reads the mixin config and the refmap
 * from the test classpath and scans the client mixin source folder. It then checks that the
 * config's client list and the source file names match exactly, and that every string given as
 * method =, target =, @Accessor( or @Invoker( in a source has a refmap entry under that mixin's
 * internal name. A second test pins one mapped descriptor to the overload that takes the boolean.
 */
package com.ixrilia.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Mixin applies a class only when the config lists it, and maps a string only through the refmap. */
class MixinConfigTest {
    private static final Pattern STRING = Pattern.compile(
        "(?:\\b(?:method|target)\\s*=\\s*|@(?:Accessor|Invoker)\\(\\s*)(\\{[^}]*}|\"[^\"]+\")");
    /**
     * Takes the text inside each pair of quotes, so an array yields each of its strings in turn.
     */
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]+)\"");

    @Test
    void everyMixinIsListedAndEveryAnnotationStringIsMapped() throws Exception {
        JsonObject config = resource("qk_tweaks.mixins.json");
        JsonObject refmap = resource("qk_tweaks.refmap.json");
        JsonObject mappings = refmap.getAsJsonObject("mappings");
        // The top-level mappings and the named:intermediary block of data must be identical, so
        // checking one covers both.
        assertEquals(mappings, refmap.getAsJsonObject("data").getAsJsonObject("named:intermediary"));

        Set<String> listed = new TreeSet<>();
        // Only the "client" array is read, so a mixin listed elsewhere in the config counts as
        // unlisted.
        config.getAsJsonArray("client").forEach(e -> listed.add(e.getAsString()));
        Set<String> sources = new TreeSet<>();
        // The working directory is target/.
        try (Stream<Path> files = Files.list(Path.of("../src/main/java/com/ixrilia/mixin/client"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Every file in the folder counts, and its name without ".java" is compared with
                // the simple names in the config.
                String name = file.getFileName().toString().replace(".java", "");
                sources.add(name);
                Matcher m = STRING.matcher(Files.readString(file));
                while (m.find()) {
                    // A method array such as {"a", "b"} gives each of its strings.
                    Matcher quoted = QUOTED.matcher(m.group(1));
                    while (quoted.find()) {
                        // Strings equal to "<init>" are skipped and need no refmap entry.
                        if (quoted.group(1).equals("<init>")) continue;
                        // The refmap keys are mixin class names in slash form under
                        // com/ixrilia/mixin/client.
                        JsonObject entries = mappings.getAsJsonObject("com/ixrilia/mixin/client/" + name);
                        assertNotNull(entries, name);
                        assertTrue(entries.has(quoted.group(1)), name + ": " + quoted.group(1));
                    }
                }
            }
        }
        // Both are TreeSets, so order does not matter. Equality means no source file is left
        // unlisted and no listed name lacks a source file.
        assertEquals(sources, listed);
    }

    @Test
    void itemSwitchSwapIsPinnedToTheUpdateWithTheLeftHandFlag() throws Exception {
        // The six-argument update, updateForLivingEntity and updateForNonLivingEntity all end in
        // the seven-argument one, the only one that takes the leftHand boolean.
        String update = resource("qk_tweaks.refmap.json").getAsJsonObject("mappings")
            .getAsJsonObject("com/ixrilia/mixin/client/ItemModelManagerMixin").get("update").getAsString();
        // The descriptor must have a boolean (Z) right after the class_811 argument and before
        // class_1937.
        assertTrue(update.contains(";Lnet/minecraft/class_811;ZLnet/minecraft/class_1937;"), update);
    }

    private static JsonObject resource(String name) throws Exception {
        // getResourceAsStream returns null for a missing resource, and InputStreamReader then
        // throws NullPointerException, so a missing file fails the test with that exception and
        // not with an assertion.
        try (Reader reader = new InputStreamReader(
                MixinConfigTest.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8)) {
            // Gson's getAsJsonObject throws IllegalStateException if the top level is not a JSON
            // object.
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
