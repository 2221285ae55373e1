/* Stand-in for Minecraft's ItemGroups (intermediary class_7706): the group this project adds to. */
package net.minecraft;

public final class class_7706 {
    public static final class_5321<class_1761> field_41062 =
            new class_5321<>(new class_2960("minecraft", "item_group"), new class_2960("minecraft", "ingredients"));
}
