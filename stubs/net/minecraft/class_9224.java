// Stand-in for Minecraft's class_9224 (ResourcePackInfo): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Optional;

/** comp_2329 is the id, comp_2330 the title. */
public record class_9224(String comp_2329, class_2561 comp_2330, class_5352 source, Optional<?> knownPackInfo) {
}
