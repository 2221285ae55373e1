/*
 * Logs loading and registers the server tick handler from AIT's initializer; AITDestructionMod
 * requests the same handler, but its registered flag adds the hook only once.
 */
package dev.amble.ait.destruction;

import dev.amble.ait.api.AITModInitializer;

public class AITDestructionAddon implements AITModInitializer {

    @Override
    public void onInitializeAIT() {
        AITDestructionMod.LOGGER.info("AIT Destruction Device addon loaded!");
        AITDestructionServerTick.register();
        AITDestructionMod.LOGGER.info("AIT Destruction: tick handler registered.");
    }
}
