/* Stand-in for Minecraft's World (intermediary class_1937): block entities, the explosions that went off and where sounds played. */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public final List<class_1927> explosions = new ArrayList<>();
    public final List<class_243> soundOrigins = new ArrayList<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final MinecraftServer server;
    private final class_5321<class_1937> key;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    public class_2586 method_8321(class_2338 pos) {
        return this.blockEntities.get(pos);
    }

    public void method_8438(class_2586 blockEntity) {
        this.blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    public void method_8544(class_2338 pos) {
        this.blockEntities.remove(pos);
    }

    /**
     * Only records the explosion, unlike Minecraft, where blocks break and entities are hurt.
     */
    public class_1927 method_8437(class_1297 entity, double x, double y, double z, float power, class_7867 type) {
        class_1927 explosion = new class_1927(new class_243(x, y, z), power);
        this.explosions.add(explosion);
        return explosion;
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
                             float volume, float pitch) {
        this.soundOrigins.add(new class_243(x, y, z));
    }

    public MinecraftServer method_8503() {
        return this.server;
    }

    /**
     * Always false in this stub; in Minecraft a client world returns true.
     */
    public boolean method_8608() {
        return false;
    }

    public class_5321<class_1937> method_27983() {
        return this.key;
    }

    public enum class_7867 {
        field_40889
    }
}
