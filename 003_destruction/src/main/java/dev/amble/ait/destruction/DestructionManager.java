package dev.amble.ait.destruction;

import dev.amble.ait.core.tardis.ServerTardis;
import dev.amble.ait.destruction.handler.ActiveDestruction;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central manager for all active destruction sequences.
 * Ticks each destruction every server tick.
 */
public class DestructionManager {

    /**
     * Single shared instance, so every tick hook and caller uses the same map and counter.
     */
    private static final DestructionManager INSTANCE = new DestructionManager();
    private static final Logger LOGGER = LoggerFactory.getLogger(AITDestructionMod.MOD_ID);

    /**
     * Keyed by TARDIS UUID, which allows at most one sequence per TARDIS.
     */
    private final Map<UUID, ActiveDestruction> activeDestructions = new ConcurrentHashMap<>();
    /**
     * Counts every tick() call, even with nothing active, and is never reset.
     */
    private int globalTick = 0;

    public static DestructionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a destruction sequence for the given TARDIS.
     *
     * @param server The Minecraft server
     * @param tardis The TARDIS to destroy
     * @param initiator The player who activated the device
     * @return true if destruction was started, false if already destroying
     */
    public boolean startDestruction(MinecraftServer server, ServerTardis tardis, class_3222 initiator) {
        UUID tardisId = tardis.getUuid();

        // Don't start a new destruction if one is already active for this TARDIS
        if (activeDestructions.containsKey(tardisId)) {
            return false;
        }

        // The initiator is kept by the sequence and is also used for the log line below.
        ActiveDestruction destruction = new ActiveDestruction(tardis, server, initiator);
        activeDestructions.put(tardisId, destruction);

        LOGGER.info("Destruction sequence started for TARDIS {} by {}",
                tardisId, initiator.method_5477().getString());

        return true;
    }

    /**
     * Called every server tick. Ticks all active destruction sequences
     * and removes completed ones.
     */
    public void tick() {
        // Incremented before ticking, so the first sequence tick sees 1.
        globalTick++;

        // Ticks and prunes in one pass; a sequence whose tick returns true is removed and never
        // ticked again.
        activeDestructions.entrySet().removeIf(entry -> {
            ActiveDestruction destruction = entry.getValue();
            boolean done = destruction.tick(globalTick);

            if (done) {
                LOGGER.info("Destruction for TARDIS {} completed", entry.getKey());
                return true; // Remove from active map
            }

            return false;
        });
    }

    /**
     * Check if a TARDIS is currently being destroyed.
     */
    public boolean isDestroying(ServerTardis tardis) {
        return activeDestructions.containsKey(tardis.getUuid());
    }

    /**
     * Returns whether any destruction sequence is active.
     */
    public boolean hasActiveDestruction() {
        return !activeDestructions.isEmpty();
    }

    /**
     * Returns the number of active destruction sequences.
     */
    public int getActiveCount() {
        return activeDestructions.size();
    }
}
