// Stand-in for Minecraft's class_355 (PlayerListHud): the tab list's entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.ixrilia.mixin.client.PlayerListHudAccessor;

/**
 * Implements the project's invoker mixin, as the applied mixin would in the game: the entries are
 * those of the client's connection, in its order. The stand-in draws no tab list.
 */
public class class_355 implements PlayerListHudAccessor {
    @Override
    public List<class_640> invokeCollectPlayerEntries() {
        class_310 client = class_310.method_1551();
        class_634 connection = client != null ? client.method_1562() : null;
        // Unlike Minecraft, the entries are not sorted by game mode, team or name, and their
        // number is not capped.
        return connection != null ? new ArrayList<>(connection.players) : new ArrayList<>();
    }
}
