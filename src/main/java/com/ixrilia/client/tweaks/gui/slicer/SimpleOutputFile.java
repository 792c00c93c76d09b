/*
 * Writes one rectangular crop of the input image as a PNG, with the rectangle taken from a Box
 * scaled to the image's actual size. The crop is copied into a fresh ARGB image, passed through
 * the transformers in order, written to a .tmp sibling and then moved over the target. An .mcmeta
 * file is written beside it when metadata is set.
 */
package com.ixrilia.client.tweaks.gui.slicer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class SimpleOutputFile extends OutputFile {
   private final Box box;

   public SimpleOutputFile(String path, Box box) {
      super(path);
      this.box = box;
   }

   @Override
   public void process(Path outputRoot, BufferedImage image, @Nullable String inputMeta) throws IOException {
      if (!this.isGuiSprite()) {
         return;
      }
      int width = image.getWidth();
      int height = image.getHeight();
      Path outputPath = outputRoot.resolve(this.path);
      int x = this.box.scaleX(width);
      int y = this.box.scaleY(height);
      int w = this.box.scaleW(width);
      int h = this.box.scaleH(height);
      // Empty or out-of-bounds crops are skipped silently, so no file appears; for example, a
      // 64-pixel-wide image with x=48 and w=32 fails because 80 > 64.
      if (w <= 0 || h <= 0 || x < 0 || y < 0 || x + w > width || y + h > height) {
         return;
      }
      BufferedImage subImage = image.getSubimage(x, y, w, h);
      // getSubimage shares the source raster, so drawing into a new ARGB image detaches the crop
      // from the input before any transformer touches it.
      BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      Graphics g = copy.getGraphics();
      g.drawImage(subImage, 0, 0, null);
      g.dispose();
      subImage = copy;
      for (UnaryOperator<BufferedImage> op : this.transformers) {
         subImage = op.apply(subImage);
      }
      Files.createDirectories(outputPath.getParent());
      // Writing under a temporary name and then moving it leaves an existing target untouched if
      // the write fails.
      Path tmp = outputPath.resolveSibling(outputPath.getFileName().toString() + ".tmp");
      try (OutputStream os = Files.newOutputStream(tmp)) {
         // ImageIO.write returns false when no PNG writer is available, and the unfinished temp
         // file is then removed.
         if (!ImageIO.write(subImage, "png", os)) {
            Files.deleteIfExists(tmp);
            return;
         }
      }
      Files.move(tmp, outputPath, StandardCopyOption.REPLACE_EXISTING);
      if (this.metadata != null) {
         Path metaPath = outputPath.resolveSibling(outputPath.getFileName().toString() + ".mcmeta");
         Files.writeString(metaPath, this.metadata, StandardCharsets.UTF_8);
      }
   }
}
