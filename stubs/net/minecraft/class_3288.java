// Stand-in for Minecraft's class_3288 (ResourcePackProfile): only the members Q&K Tweaks calls.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Objects;

/** A pack the game can offer: its info, how to open it, its pack.mcmeta metadata and its position. */
public class class_3288 {
    /** The resource pack format of the game the stand-in plays (1.21.4). */
    private static final int CURRENT_PACK_FORMAT = 46;

    private static final class_7677<PackSection> PACK_SECTION = new class_7677<>() {
        @Override
        public String getKey() {
            return "pack";
        }

        @Override
        public PackSection fromJson(JsonObject section) {
            int format = section.get("pack_format").getAsInt();
            class_6497<Integer> supported = new class_6497<>(format, format);
            JsonElement formats = section.get("supported_formats");
            if (formats != null && formats.isJsonPrimitive()) {
                int only = formats.getAsInt();
                supported = new class_6497<>(Math.min(format, only), Math.max(format, only));
            } else if (formats != null && formats.isJsonArray()) {
                JsonArray pair = formats.getAsJsonArray();
                supported = new class_6497<>(Math.min(format, pair.get(0).getAsInt()), Math.max(format, pair.get(1).getAsInt()));
            } else if (formats != null && formats.isJsonObject()) {
                JsonObject bounds = formats.getAsJsonObject();
                supported = new class_6497<>(Math.min(format, bounds.get("min_inclusive").getAsInt()),
                        Math.max(format, bounds.get("max_inclusive").getAsInt()));
            }
            return new PackSection(description(section.get("description")), supported);
        }
    };

    private final class_9224 info;
    private final class_7680 factory;
    private final class_7679 metadata;
    private final class_9225 position;

    private class_3288(class_9224 info, class_7680 factory, class_7679 metadata, class_9225 position) {
        this.info = info;
        this.factory = factory;
        this.metadata = metadata;
        this.position = position;
    }

    /** create: reads the pack's metadata through the factory; null when it has no readable pack.mcmeta. */
    public static class_3288 method_45275(class_9224 info, class_7680 factory, class_3264 type, class_9225 position) {
        // The type argument is ignored and the current pack format is fixed in this stub, whereas
        // the game chooses it by the pack's type, so a data pack would be checked against a
        // different format.
        class_7679 metadata = method_45274(info, factory, CURRENT_PACK_FORMAT);
        return metadata == null ? null : new class_3288(info, factory, metadata, position);
    }

    /** loadMetadata. */
    private static class_7679 method_45274(class_9224 info, class_7680 factory, int currentPackFormat) {
        try (class_3262 pack = factory.open(info)) {
            PackSection section = pack.method_14407(PACK_SECTION);
            if (section == null) {
                return null;
            }
            // Requested features and overlay folders are not read from pack.mcmeta in this stub,
            // while the game reads both from their own sections of that file.
            return new class_7679(section.description(), class_3281.method_14436(section.supported(), currentPackFormat),
                    class_7699.method_45397(), List.of());
        } catch (Exception e) {
            return null;
        }
    }

    public class_9224 info() {
        return info;
    }

    public class_7679 metadata() {
        return metadata;
    }

    public class_9225 position() {
        return position;
    }

    /** Opens a new instance of the pack; the caller closes it. */
    public class_3262 open() {
        return factory.open(info);
    }

    @Override
    public String toString() {
        return "ResourcePackProfile[" + info.comp_2329() + "]";
    }

    private static class_2561 description(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return class_2561.method_43473();
        }
        if (json.isJsonPrimitive()) {
            return class_2561.method_43470(json.getAsString());
        }
        // Only a plain "text" key is read here. Any other JSON, such as an array or a translatable
        // component, becomes its raw JSON string, where the game would parse it as a full text
        // component.
        if (json.isJsonObject() && json.getAsJsonObject().has("text")) {
            return class_2561.method_43470(json.getAsJsonObject().get("text").getAsString());
        }
        return class_2561.method_43470(json.toString());
    }

    private record PackSection(class_2561 description, class_6497<Integer> supported) {
        PackSection {
            Objects.requireNonNull(description);
        }
    }

    /** InsertionPosition. */
    public static enum class_3289 {
        /** Top. */
        field_14280
    }

    /** Metadata: description, compatibility, requested features and overlay folders. */
    public static record class_7679(class_2561 description, class_3281 compatibility, class_7699 requestedFeatures,
            List<String> overlays) {
    }

    /** PackFactory: opens the pack of a profile. */
    @FunctionalInterface
    public static interface class_7680 {
        class_3262 open(class_9224 info);
    }
}
