/* Stand-in for Minecraft's Text (intermediary class_2561): literal and translatable text. */
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String text) {
        return new class_5250(text, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    String getString();
}
