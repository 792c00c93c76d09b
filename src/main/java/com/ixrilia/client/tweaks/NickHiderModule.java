package com.ixrilia.client.tweaks;

import com.ixrilia.client.ModUtilsClient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_640;

/**
 * Nick Hider — replaces the local player's real username with a configured fake name.
 * Anything NOT exactly matching one of the player's usernames is left untouched.
 *
 * All replacements gate on {@link #isActive()} (the master toggle AND a non-empty fake name).
 */
@Environment(EnvType.CLIENT)
public final class NickHiderModule {

    /** Maximum fake-name length. */
    public static final int MAX_NAME_LENGTH = 20;

    private NickHiderModule() {
    }

    /** Master enabled toggle. */
    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.nickHider;
    }

    /**
     * Nick Hider is "active" only when it is both enabled and has a non-empty fake name configured.
     * An empty fake name leaves every name untouched.
     */
    public static boolean isActive() {
        // A null nickName and an empty one both make the feature inactive.
        return isEnabled()
                && ModUtilsClient.config != null
                && ModUtilsClient.config.nickName != null
                && !ModUtilsClient.config.nickName.isEmpty();
    }

    public static String getCustomName() {
        return ModUtilsClient.config != null && ModUtilsClient.config.nickName != null
                ? ModUtilsClient.config.nickName : "";
    }

    /**
     * Clamp text-field input to the supported fake-name length. The return is never null and never
     * longer than {@link #MAX_NAME_LENGTH}.
     */
    public static String clampCustomName(String raw) {
        if (raw == null) {
            return "";
        }
        // For example, a 25-character input keeps its first 20 characters. Input of 20 or fewer is
        // returned as given.
        return raw.length() > MAX_NAME_LENGTH ? raw.substring(0, MAX_NAME_LENGTH) : raw;
    }

    public static String getRealName() {
        // This is empty when mc is null. addCandidate drops empty values, so the session name then
        // adds no candidate.
        return ModUtilsClient.mc == null ? "" : ModUtilsClient.mc.method_1548().method_1676();
    }

    /**
     * Replace the session username and the given player's profile name with the fake name,
     * leaving every other character of the label intact. Returns {@code text} unchanged when
     * inactive or null.
     */
    public static class_2561 applyToNametag(class_2561 text, class_1657 entity) {
        return isActive() && text != null ? replaceCandidates(text, ignCandidates(entity)) : text;
    }

    /** Same as above, using the profile name of a tab-list entry. */
    public static class_2561 applyToNametag(class_2561 text, class_640 entry) {
        return isActive() && text != null ? replaceCandidates(text, ignCandidates(entry)) : text;
    }

    /** Replace the local player's usernames with the fake name. */
    public static class_2561 replaceOwnName(class_2561 text) {
        return isActive() && text != null ? replaceCandidates(text, ignCandidates()) : text;
    }

    public static String replaceOwnName(String text) {
        if (!isActive() || text == null || text.isEmpty()) {
            return text;
        }
        String fake = getCustomName();
        String out = text;
        for (String ign : ignCandidates()) {
            // Candidates arrive longest first. With the session name "Steve" and the profile name
            // "Steve_1", "Steve_1" is replaced whole. Otherwise replacing "Steve" first would
            // leave "<fake>_1". A candidate equal to the fake name is skipped.
            if (ign == null || ign.isEmpty() || ign.equals(fake)) {
                continue;
            }
            if (out.contains(ign)) {
                out = out.replace(ign, fake);
            }
        }
        return out;
    }

    public static List<String> localNameCandidates() {
        return ignCandidates();
    }

    public static List<String> nameCandidates(class_1657 entity) {
        return ignCandidates(entity);
    }

    public static List<String> nameCandidates(class_640 entry) {
        return ignCandidates(entry);
    }

    /**
     * The first match in longest-first order wins. Null is returned for null or empty input and
     * when nothing matches.
     */
    public static String findCandidateIn(String raw) {
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        for (String ign : ignCandidates()) {
            if (ign != null && !ign.isEmpty() && raw.contains(ign)) {
                return ign;
            }
        }
        return null;
    }

    /**
     * Visit the text pieces of {@code text}, replacing every occurrence of {@code needle} with
     * {@code replacement} while keeping the style of each visited piece.
     */
    public static class_2561 replacePreservingStyle(class_2561 text, String needle, String replacement) {
        // An empty needle must be rejected. indexOf would find it at idx every time, and
        // appendReplaced would never advance.
        if (text == null || needle == null || needle.isEmpty() || replacement == null) {
            return text;
        }
        // The result is a new flat root with one child per emitted piece. The original nesting is
        // not kept, only the style passed for each visited piece. A needle split across two pieces
        // is not matched, because each piece is searched on its own.
        class_5250 root = class_2561.method_43473();
        text.method_27658((style, asString) -> {
            appendReplaced(root, asString, needle, replacement, style);
            // Returning empty keeps the visit going over every piece.
            return Optional.empty();
        }, class_2583.field_24360);
        return root;
    }

    /** Names of the local player: the session username plus the player's profile name. */
    private static List<String> ignCandidates() {
        class_1657 player = ModUtilsClient.mc != null ? ModUtilsClient.mc.field_1724 : null;
        // With no player, only the session name is a candidate.
        return ignCandidates(player);
    }

    private static List<String> ignCandidates(class_1657 entity) {
        // The set drops the profile name when it equals the session name. Insertion order is kept.
        Set<String> out = new LinkedHashSet<>();
        addCandidate(out, getRealName());
        if (entity != null) {
            addCandidate(out, entity.method_7334().getName());
        }
        return sortedLongestFirst(out);
    }

    private static List<String> ignCandidates(class_640 entry) {
        Set<String> out = new LinkedHashSet<>();
        addCandidate(out, getRealName());
        if (entry != null) {
            addCandidate(out, entry.method_2966().getName());
        }
        return sortedLongestFirst(out);
    }

    private static class_2561 replaceCandidates(class_2561 text, List<String> candidates) {
        String fake = getCustomName();
        if (fake.isEmpty() || candidates.isEmpty()) {
            return text;
        }
        class_2561 out = text;
        // Recomputed after each replacement so later contains checks see the updated text.
        String cur = out.getString();
        for (String candidate : candidates) {
            if (candidate == null || candidate.isEmpty() || candidate.equals(fake)) {
                continue;
            }
            if (cur.contains(candidate)) {
                out = replacePreservingStyle(out, candidate, fake);
                cur = out.getString();
            }
        }
        return out;
    }

    private static void addCandidate(Set<String> out, String value) {
        if (value == null) {
            return;
        }
        // Trimmed, so whitespace-only names are dropped and surrounding spaces never take part in
        // matching.
        String trimmed = value.trim();
        if (!trimmed.isEmpty()) {
            out.add(trimmed);
        }
    }

    private static List<String> sortedLongestFirst(Set<String> values) {
        List<String> list = new ArrayList<>(values);
        // List.sort is stable, so names of equal length keep insertion order: session name first,
        // then profile name.
        list.sort(Comparator.comparingInt(String::length).reversed());
        return list;
    }

    private static void appendReplaced(class_5250 out, String asString, String needle, String replacement, class_2583 style) {
        if (asString == null || asString.isEmpty()) {
            return;
        }
        int idx = 0;
        // Worked example: asString "aXbX", needle "X", replacement "Y" appends "a", "Y", "b", "Y".
        // The loop then ends with idx at the length and adds no trailing piece.
        while (idx < asString.length()) {
            int found = asString.indexOf(needle, idx);
            if (found < 0) {
                out.method_10852(class_2561.method_43470(asString.substring(idx)).method_10862(style));
                return;
            }
            // Skips an empty piece when a match starts the string or follows another match
            // directly.
            if (found > idx) {
                out.method_10852(class_2561.method_43470(asString.substring(idx, found)).method_10862(style));
            }
            out.method_10852(class_2561.method_43470(replacement).method_10862(style));
            idx = found + needle.length();
        }
    }
}
