/*
 * Slices GUI sprites out of user file packs into outputRoot and returns the number of files
 * written. Each pack is unwrapped from LegacySafeResourcePack to its delegate and kept only if
 * isUserFilePack accepts its name. It is then run through every entry of
 * LegacyGuiDefinitions.INPUTS, and legacy atlas reads stay enabled only for the loop.
 */
package com.ixrilia.client.tweaks.gui;

import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.tweaks.LegacySafeResourcePack;
import com.ixrilia.client.tweaks.gui.slicer.InputFile;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3262;

@Environment(EnvType.CLIENT)
public final class LegacyGuiSlicer {
    private LegacyGuiSlicer() {}

    public static int sliceUserPacks(List<class_3262> packs, Path outputRoot) {
        if (packs == null || packs.isEmpty() || outputRoot == null) {
            return 0;
        }

        int written = 0;
        long t0 = System.nanoTime();
        int slicedPacks = 0;

        // The finally block turns this flag back off even if the loop throws.
        LegacySafeResourcePack.allowLegacyAtlasRead(true);
        try {
            for (class_3262 pack : packs) {
                if (pack == null) continue;

                class_3262 base = (pack instanceof LegacySafeResourcePack safe) ? safe.delegate() : pack;
                String name = base.method_14409();

                if (!LegacySafeResourcePack.isUserFilePack(name)) {
                    continue;
                }

                int before = written;
                for (InputFile input : LegacyGuiDefinitions.INPUTS) {
                    try {
                        written += input.process(base, outputRoot);
                    } catch (Throwable t) {
                        IxriLiaMod.LOGGER.warn(
                                "Legacy GUI slice skip {} from {}: {}",
                                input.path(),
                                base.method_14409(),
                                t.toString());
                    }
                }
                // For example, before=3 and written=5 counts this pack as sliced, while a pack
                // that adds nothing is not counted.
                if (written > before) {
                    slicedPacks++;
                }
            }
        } finally {
            LegacySafeResourcePack.allowLegacyAtlasRead(false);
        }

        long elapsedMs = (System.nanoTime() - t0) / 1_000_000L;
        IxriLiaMod.LOGGER.info("Legacy Packs: sliced {} GUI sprite(s) from {} user pack(s) in {}ms",
                written, slicedPacks, elapsedMs);
        return written;
    }
}
