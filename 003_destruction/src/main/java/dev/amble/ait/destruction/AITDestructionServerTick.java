package dev.amble.ait.destruction;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

/**
 * Forwards each end-of-tick event to the shared DestructionManager instance.
 */
public class AITDestructionServerTick implements ServerTickEvents.EndTick {

    @Override
    public void onEndTick(MinecraftServer server) {
        DestructionManager.getInstance().tick();
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(new AITDestructionServerTick());
    }
}
