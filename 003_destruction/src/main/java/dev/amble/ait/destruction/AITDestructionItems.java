/*
 * Builds the destruction device item when the class loads, then register adds that one instance to
 * the game's item registry and to one creative tab's entries.
 */
package dev.amble.ait.destruction;

import dev.amble.ait.destruction.item.TardisDestructionItem;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public class AITDestructionItems {

    public static final class_1792 DESTRUCTION_DEVICE = new TardisDestructionItem(
            new class_1792.class_1793().method_7889(16)
    );

    public static void register() {
        class_2378.method_10230(class_7923.field_41178, id("destruction_device"), DESTRUCTION_DEVICE);
        // The lambda is stored now and runs later, each time that tab's entries are built.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).register(content -> {
            content.method_45421(DESTRUCTION_DEVICE);
        });
    }

    /**
     * Prefixes the path with MOD_ID, so id("destruction_device") gives
     * ait-destruction:destruction_device.
     */
    public static class_2960 id(String name) {
        return new class_2960(AITDestructionMod.MOD_ID, name);
    }
}
