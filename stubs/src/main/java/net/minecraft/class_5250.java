/*
 * Stand-in for Minecraft's MutableText (intermediary class_5250): a literal or a translation key with
 * one formatting. A key resolves, as the game's language does, from assets/<mod id>/lang/en_us.json of
 * every mod on the classpath.
 */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class class_5250 implements class_2561 {
    private static Map<String, String> language;
    public class_124 formatting;
    private final String literal;
    private final String key;

    class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public class_5250 method_27692(class_124 formatting) {
        // Replaces any earlier formatting, unlike Minecraft, which merges each formatting into the
        // style so that several can stack.
        this.formatting = formatting;
        return this;
    }

    @Override
    public String getString() {
        return this.literal != null ? this.literal : language().getOrDefault(this.key, this.key);
    }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        for (String mod : FabricLoader.getInstance().getModIds()) {
            try (InputStream stream = class_5250.class.getResourceAsStream("/assets/" + mod + "/lang/en_us.json")) {
                if (stream == null) continue;
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    language.put(entry.getKey(), entry.getValue().getAsString());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return language;
    }
}
