/*
 * Base for one output image cut from an input. It holds the target path relative to the output
 * root, an ordered list of image transforms and optional metadata text. apply and metadata return
 * this so calls can be chained, and subclasses implement process to write the file.
 */
package com.ixrilia.client.tweaks.gui.slicer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public abstract class OutputFile {
   protected final String path;
   protected final List<UnaryOperator<BufferedImage>> transformers = new ArrayList<>();
   @Nullable
   protected String metadata;

   public OutputFile(String path) {
      this.path = path;
   }

   public String path() {
      return this.path;
   }

   /**
    * Only textures under {@code gui/sprites/} are sliced to disk.
    */
   public boolean isGuiSprite() {
      // A null path counts as not a sprite instead of throwing.
      return this.path != null && this.path.contains("/textures/gui/sprites/");
   }

   public abstract void process(Path root, BufferedImage image, @Nullable String inputMeta) throws IOException;

   public OutputFile apply(UnaryOperator<BufferedImage> transform) {
      this.transformers.add(transform);
      return this;
   }

   public OutputFile metadata(String metadata) {
      this.metadata = metadata;
      return this;
   }
}
