// Stand-in for Minecraft's class_634 (ClientPlayNetworkHandler): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_634 extends class_8673 {
    /** Every chat command sent (without the leading slash), in order. */
    public final List<String> sentCommands = new ArrayList<>();

    /** The tab list, in order (a mutable copy of the list given to the constructor). */
    public final List<class_640> players;

    /** A connection whose tab list holds {@code players}. */
    public class_634(List<class_640> players) {
        this.players = new ArrayList<>(players);
    }

    /** getPlayerListEntry: the entry whose profile has this id, or null. */
    public class_640 method_2871(UUID id) {
        for (class_640 entry : players) {
            if (entry.method_2966() != null && id != null && id.equals(entry.method_2966().getId())) {
                return entry;
            }
        }
        return null;
    }

    /** sendChatCommand. */
    public void method_45730(String command) {
        // Only records the command, unlike Minecraft's handler, which sends it to the server.
        sentCommands.add(command);
    }
}
