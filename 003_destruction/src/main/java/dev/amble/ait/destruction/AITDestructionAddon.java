package dev.amble.ait.destruction;

import dev.amble.ait.api.AITModInitializer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public class AITDestructionAddon implements AITModInitializer {

    @Override
    public void onInitializeAIT() {
        AITDestructionMod.LOGGER.info("AIT Destruction Device addon loaded!");
        // Runs every active destruction sequence once at the end of each server tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> DestructionManager.getInstance().tick());
        AITDestructionMod.LOGGER.info("AIT Destruction: tick handler registered.");
    }
}
