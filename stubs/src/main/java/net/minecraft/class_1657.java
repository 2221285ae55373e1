/* Stand-in for Minecraft's PlayerEntity (intermediary class_1657): messages shown, sounds heard, creative flag and held stacks. */
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1657 extends class_1297 {
    public boolean creative;
    public final List<class_2561> actionBar = new ArrayList<>();
    public final List<class_2561> chat = new ArrayList<>();
    public final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    protected class_1657(class_1937 world, String name, class_243 pos) {
        super(world, name, pos);
    }

    public class_1799 method_5998(class_1268 hand) {
        return this.hands.get(hand);
    }

    public boolean method_7337() {
        return this.creative;
    }

    /** Plays the sound to this player alone. */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        this.sounds.add(sound);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        (overlay ? this.actionBar : this.chat).add(message);
    }
}
