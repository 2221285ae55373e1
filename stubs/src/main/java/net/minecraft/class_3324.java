/* Stand-in for Minecraft's PlayerManager (intermediary class_3324): the players online. */
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
    final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3222 method_14602(UUID uuid) {
        return this.players.stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    /** Host: the player goes offline and leaves their world. */
    public void remove(class_3222 player) {
        this.players.remove(player);
        player.method_51469().players.remove(player);
    }
}
