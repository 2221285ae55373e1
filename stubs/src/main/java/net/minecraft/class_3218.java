/* Stand-in for Minecraft's ServerWorld (intermediary class_3218): its players and the particles spawned. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public final List<class_2394> particles = new ArrayList<>();
    final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(server, key);
    }

    public List<class_3222> method_18456() {
        return this.players;
    }

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        this.particles.add(particle);
        // Returns the requested count; Minecraft returns how many players the particles were sent
        // to.
        return count;
    }
}
