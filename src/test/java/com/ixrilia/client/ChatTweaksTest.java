/*
 * Drives chat hiding, chat stacking, local-player name building and trails against a game that
 * TestGame starts once for the class, with a fresh ModConfig installed before each test. Mixin
 * hooks are replayed by calling the modules in the order the mixins call them, as receive does for
 * stacking. Names are compared through runs, which flattens styled text into one string per run so
 * that colour, bold, underline and italic all show in an assertion.
 */
package com.ixrilia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;
import com.ixrilia.config.ModConfig;
import com.ixrilia.config.RankColorSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_408;
import net.minecraft.class_5348;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Chat hider, chat stacking, local name tweaks and trails (jobs 15-17, 19). */
class ChatTweaksTest {
    private static class_310 mc;
    /**
     * The same object as ModUtilsClient.config, so fields set here are what the mod reads.
     */
    private ModConfig config;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
    }

    @BeforeEach
    void freshConfig() {
        // A new config for each test, so settings never carry over from one test to the next.
        config = ModUtilsClient.config = new ModConfig();
    }

    /** Each run of a text as "<rgb or -><b if bold><n if underlined><o if italic>:<string>". */
    private static String runs(class_5348 text) {
        StringJoiner out = new StringJoiner("|");
        text.method_27658((class_2583 style, String s) -> {
            // Empty segments are skipped, so style changes with no text add nothing.
            if (!s.isEmpty()) {
                // A null colour prints as "-". Otherwise the colour prints as six hex digits:
                // 0xFF5555 gives FF5555.
                String color = style.method_10973() == null ? "-"
                        : String.format("%06X", style.method_10973().method_27716());
                out.add(color + (style.method_10984() ? "b" : "") + (style.method_10965() ? "n" : "")
                        + (style.method_10966() ? "o" : "") + ":" + s);
            }
            // Returning empty keeps the visitor going, so every run is visited.
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    /** What ChatHudMixin, PlayerListHudMixin and AbstractTeamMixin put in place of the name. */
    private static String localName() {
        // Builds the name the way the hooks do: base text for USERNAME plus whether the
        // special-character prefix is on.
        return runs(ModUtilsClient.buildLocalPlayerDisplayName(
                ModUtilsClient.localPlayerBaseNameText(TestGame.USERNAME), ModUtilsClient.hasSpecialCharacterPrefix()));
    }

    @Test
    void chatHiderCancelsRenderAndPausesWhileChatIsOpen() {
        // The value is set to 0.8 first, so the test can see the hider drive it to 0.0 and later
        // give back exactly 0.8.
        mc.field_1690.method_42542().method_41748(0.8);
        ChatHiderModule.toggle();
        assertTrue(ChatHiderModule.shouldHideInRender());
        assertEquals(0.0, mc.field_1690.method_42542().method_41753());

        // ChatScreenMixin: init TAIL suspends, removed HEAD (chat still current) resumes.
        mc.method_1507(new class_408(""));
        ChatHiderModule.suspendHide();
        assertFalse(ChatHiderModule.shouldHideInRender());
        assertEquals(0.8, mc.field_1690.method_42542().method_41753());
        ChatHiderModule.toggle();
        assertTrue(ChatHiderModule.isEnabled(), "the key does nothing while chat is open");
        ChatHiderModule.resumeHide();
        mc.method_1507(null);
        assertTrue(ChatHiderModule.shouldHideInRender());

        ChatHiderModule.toggle();
        assertFalse(ChatHiderModule.shouldHideInRender());
        // Turning the hider off restores the saved 0.8, not a default.
        assertEquals(0.8, mc.field_1690.method_42542().method_41753());
    }

    /** ChatHudMixin.qk$stackChatMessages at the head of addMessage, then vanilla's insert. */
    private static void receive(class_338 hud, String line) {
        class_2561 message = class_2561.method_43470(line);
        // prepareIncoming returns the same object when nothing stacks, so identity, not equals,
        // tells a repeat apart.
        class_2561 prepared = ChatStackModule.prepareIncoming(message);
        if (prepared != message) {
            // The older copy is removed before the counted one is added, so only one copy stays.
            ChatStackModule.removeMostRecentEntry(hud);
            ChatStackModule.addStackedMessage(hud, prepared, null, null);
        } else {
            // Non-repeats go through vanilla's insert with both other arguments null.
            hud.method_44811(message, null, null);
        }
    }

    private static List<String> lines(class_338 hud) {
        // Entries come back newest first, as the expected lists below show.
        return hud.modutils$getMessages().stream().map(line -> line.content().getString()).toList();
    }

    @Test
    void repeatedLineStacksUntilTheChatIsCleared() {
        config.chatStackMessages = true;
        // Clears the module's run, so messages from earlier tests are not counted as repeats.
        ChatStackModule.reset();
        class_338 hud = new class_338();
        receive(hud, "spam");
        receive(hud, "spam");
        receive(hud, "spam");
        assertEquals(List.of("spam (3)"), lines(hud));
        // Three receipts leave one entry and one visible line.
        assertEquals(1, hud.modutils$getVisibleMessages().size());

        receive(hud, "other");
        receive(hud, "spam");
        // "other" breaks the run, so the next spam starts fresh instead of joining spam (3).
        assertEquals(List.of("spam", "other", "spam (3)"), lines(hud));

        ChatStackModule.reset(); // the clear/reset hooks
        config.chatStackFormat = "%s x%s"; // needs two arguments: falls back to " (%d)"
        receive(hud, "spam");
        receive(hud, "spam");
        // Only lines received after reset stack with each other. The older spam entry stays as it
        // was.
        assertEquals(List.of("spam (2)", "spam", "other", "spam (3)"), lines(hud));

        // A repeat of a message wrapped onto three lines takes all three lines of the old copy.
        String wrapped = "word ".repeat(29) + "end";
        hud = new class_338();
        receive(hud, "other");
        receive(hud, wrapped);
        receive(hud, wrapped);
        assertEquals(List.of(wrapped + " (2)", "other"), lines(hud));
        // Four visible lines remain: three for the stacked copy and one for other. Before the
        // repeat there were seven, so all three lines of the old copy were removed.
        assertEquals(List.of(true, false, false, true),
                hud.modutils$getVisibleMessages().stream().map(line -> line.comp_898()).toList());

        // Lines shown while stacking is off end the run.
        receive(hud, "A");
        config.chatStackMessages = false;
        // B arrives with stacking off, so it is inserted plain, and the later A does not join the
        // earlier one.
        receive(hud, "B");
        config.chatStackMessages = true;
        receive(hud, "A");
        assertEquals(List.of("A", "B", "A", wrapped + " (2)", "other"), lines(hud));
    }

    @Test
    void rankInOneColourWithCodesAndSuffixInChatTabAndTeam() {
        config.luckpermsTweaks = true;
        config.luckpermsTweaksRank = "&oMod";
        config.luckpermsTweaksColor = 0xFF5555;
        config.suffix = true;
        config.suffixText = " GG ";

        // The chat line is the local player's (ChatHudMixin), as are the tab entry and team name.
        assertTrue(ModUtilsClient.isLocalPlayerChatMessage("[Member] Tester: hi"));
        assertFalse(ModUtilsClient.isLocalPlayerChatMessage("Other: hi"));
        // The name of the first player entry must match exactly. The lower-case form does not.
        assertTrue(ModUtilsClient.isLocalPlayerName(mc.method_1562().players.get(0).method_2966().getName()));
        assertFalse(ModUtilsClient.isLocalPlayerName("tester"));
        // The rank Mod prints bold and italic in FF5555, with &o giving the italic. The suffix "
        // GG " is trimmed to GG in AAAAAA, between 888888 brackets that include the leading space.
        assertEquals("FF5555bo:Mod |FF5555:Tester|888888: [|AAAAAA:GG|888888:]", localName());
    }

    @Test
    void rankInSeveralColoursWithCodes() {
        config.luckpermsTweaks = true;
        config.luckpermsTweaksColorName = false;
        config.luckpermsTweaksRankColors = List.of(
                new RankColorSegment("V", 0x55FF55), new RankColorSegment("&nIP", 0x5555FF));
        config.setAllowMultipleRankColors(true);
        // Turning multiple colours on rebuilds the rank by joining the segment texts with their
        // codes kept: V plus &nIP gives V&nIP.
        assertEquals("V&nIP", config.luckpermsTweaksRank);
        // Each segment keeps its own colour, and &n underlines only IP. With
        // luckpermsTweaksColorName off, the name is white and the space between has no colour.
        assertEquals("55FF55b:V|5555FFbn:IP|-: |FFFFFF:Tester", localName());
    }

    @Test
    void specialCharacterPrefixBeforeOrAfterTheRank() {
        config.specialCharacterTweaks = true;
        config.heartPrefix = true;
        assertEquals("FF55FF:♥ |FF55FF:Tester", localName());
        config.suffix = true;
        config.suffixText = "GG";
        assertEquals("FF55FF:♥ |FF55FF:Tester|888888: [|AAAAAA:GG|888888:]", localName());
        config.suffix = false;
        config.specialCharacterColorName = false;
        // With specialCharacterColorName off, only the heart keeps FF55FF and the name falls back
        // to white.
        assertEquals("FF55FF:♥ |FFFFFF:Tester", localName());
        config.specialCharacterColorName = true;

        config.luckpermsTweaks = true;
        config.luckpermsTweaksRank = "Mod";
        config.luckpermsTweaksColor = 0xFF5555;
        assertEquals("FF5555b:Mod |FF55FF:♥ |FF55FF:Tester", localName());
        config.specialCharacterIconBefore = true;
        // By default the heart sits between rank and name. specialCharacterIconBefore moves it in
        // front of the rank.
        assertEquals("FF55FF:♥ |FF5555b:Mod |FF55FF:Tester", localName());
    }

    @Test
    void multiColourRankSurvivesOffAndOn() {
        config.luckpermsTweaksRankColors = new ArrayList<>(List.of(
                new RankColorSegment("V", 0x55FF55), new RankColorSegment("IP", 0x5555FF)));
        config.setAllowMultipleRankColors(true);
        config.setAllowMultipleRankColors(false);
        assertEquals("VIP", config.luckpermsTweaksRank);
        // Off after on folds the segments into one rank, VIP, and keeps the first segment's
        // colour, 0x55FF55.
        assertEquals(0x55FF55, config.luckpermsTweaksColor);
        config.setAllowMultipleRankColors(true);
        assertEquals("VIP", config.luckpermsTweaksRank);
        // On again keeps the two stored segments instead of reseeding them from VIP.
        assertEquals(2, config.luckpermsTweaksRankColors.size());

        // An empty list is seeded from the single-colour rank.
        config.luckpermsTweaksRankColors = new ArrayList<>();
        config.setAllowMultipleRankColors(false);
        config.luckpermsTweaksRank = "Mod";
        config.setAllowMultipleRankColors(true);
        assertEquals("Mod", config.luckpermsTweaksRankColors.get(0).text);
        assertEquals("Mod", config.luckpermsTweaksRank);
    }

    @Test
    void trailSpawnsTheFirstEnabledParticleEveryOtherTickWhileMoving() {
        config.trailTweaks = true;
        config.trailWaterBubble = true;
        config.trailPurple = true;
        // A live list of the particles the world records. It is cleared so only this test's spawns
        // count.
        List<?> added = mc.field_1687.addedParticles;
        added.clear();
        mc.field_1724.method_23327(3.0, 64.0, 3.0);
        Main.tick();
        Main.tick();
        // Two ticks after moving give exactly one particle, of the first enabled kind, even with
        // two trails on.
        assertEquals(1, added.size());
        assertEquals(class_2398.field_11247, mc.field_1687.addedParticles.get(0).effect());

        Main.tick();
        Main.tick(); // not moved since the last spawn
        assertEquals(1, added.size());
        // A 0.2 step on X and Z counts as movement again, so the next pair of ticks adds the
        // second particle.
        mc.field_1724.method_23327(3.2, 64.0, 3.2);
        Main.tick();
        Main.tick();
        assertEquals(2, added.size());
    }
}
