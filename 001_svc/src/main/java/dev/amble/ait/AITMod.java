/*
 * Mod entry point that starts the voice chat broadcast support on initialize; id() builds a
 * class_2960 under the same "ait" namespace that MOD_ID and LOGGER use.
 */
package dev.amble.ait;

import dev.amble.ait.compat.svc.AITVoiceChatBroadcast;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AITMod implements ModInitializer {
    public static final String MOD_ID = "ait";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static class_2960 id(String path) {
        return new class_2960(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        AITVoiceChatBroadcast.init();
    }
}
