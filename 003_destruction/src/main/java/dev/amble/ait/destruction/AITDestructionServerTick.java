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

    private static boolean registered;

    /** Both starts call this; the hook is registered once, so each sequence ticks once per server tick. */
    public static void register() {
        if (registered) return;
        registered = true;
        ServerTickEvents.END_SERVER_TICK.register(new AITDestructionServerTick());
    }
}
