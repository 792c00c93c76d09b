/*
 * Reads one image from a pack and fans it out to its output slices, counting how many GUI sprite
 * files end up on disk. Outputs are attached with the chainable outputs method. process skips the
 * pack read when no output is a GUI sprite, turns the assets path into an identifier, decodes the
 * image once with ImageIO and hands that same BufferedImage to each GUI sprite output. A missing
 * or undecodable image yields 0, while a failing output is logged and the remaining outputs still
 * run.
 */
package com.ixrilia.client.tweaks.gui.slicer;

import com.ixrilia.IxriLiaMod;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class InputFile {
   private final String path;
   private final List<OutputFile> outputs = new ArrayList<>();

   public InputFile(String path) {
      this.path = path;
   }

   public InputFile outputs(OutputFile... outputs) {
      Collections.addAll(this.outputs, outputs);
      return this;
   }

   public String path() {
      return this.path;
   }

   /**
    * Reads this input from a single resource pack and writes its GUI sprite outputs.
    */
   public int process(class_3262 pack, Path outputRoot) throws IOException {
      // Exiting early avoids opening and decoding the image when no output would use it.
      boolean anyGui = false;
      for (OutputFile outputFile : this.outputs) {
         if (outputFile.isGuiSprite()) {
            anyGui = true;
            break;
         }
      }
      if (!anyGui) {
         return 0;
      }

      class_2960 id = pathToIdentifier(this.path);
      if (id == null) {
         // Only assets/<namespace>/<path> inputs can be read from a pack.
         return 0;
      }

      class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, id);
      // A null supplier is treated as an absent resource and counts as zero.
      if (supplier == null) {
         return 0;
      }

      BufferedImage image;
      try (InputStream in = supplier.get()) {
         image = ImageIO.read(in);
      } catch (Exception e) {
         return 0;
      }
      // ImageIO.read returns null when no installed reader recognises the data.
      if (image == null) {
         return 0;
      }

      int written = 0;
      for (OutputFile outputFile : this.outputs) {
         if (!outputFile.isGuiSprite()) {
            continue;
         }
         try {
            outputFile.process(outputRoot, image, null);
            // The file is counted only if it exists afterwards, because an output's process can
            // return without writing anything.
            if (Files.isRegularFile(outputRoot.resolve(outputFile.path()))) {
               written++;
            }
         } catch (Exception e) {
            IxriLiaMod.LOGGER.warn("Legacy GUI slice skip {} from {}: {}", outputFile.path(), this.path, e.toString());
         }
      }
      return written;
   }

   @Nullable
   static class_2960 pathToIdentifier(String assetsPath) {
      if (assetsPath == null || !assetsPath.startsWith("assets/")) {
         return null;
      }
      String rest = assetsPath.substring("assets/".length());
      int slash = rest.indexOf('/');
      // Namespace and path must both be non-empty: "assets/ns/x.png" gives ns and x.png, while
      // "assets/ns/" and "assets//x" give null.
      if (slash <= 0 || slash >= rest.length() - 1) {
         return null;
      }
      String ns = rest.substring(0, slash);
      String path = rest.substring(slash + 1);
      try {
         // Any exception from building the identifier maps to null.
         return class_2960.method_60655(ns, path);
      } catch (Exception e) {
         return null;
      }
   }
}
