/*
 * Tracks which players are broadcasting and from which TARDIS, and keeps a list of the players in
 * each broadcasting TARDIS's world for the plugin's microphone handler to read through
 * listenersFor. toggle starts or ends a broadcast. Each server tick then drops broadcasters who
 * went offline, left the world or whose TARDIS was removed, discards lists for TARDISes with no
 * broadcaster left, and rebuilds the rest. As a result a list is at most one tick old.
 */
package dev.amble.ait.compat.svc;

import dev.amble.ait.core.tardis.ServerTardis;
import dev.amble.ait.core.tardis.comms.CommsMessages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

// A player inside a TARDIS can broadcast their voice to every player in that TARDIS world.
public final class AITVoiceChatBroadcast {
    /**
     * Keyed by player UUID. Each player maps to one TARDIS, so a player broadcasts from at most
     * one TARDIS at a time.
     */
    private static final Map<UUID, ServerTardis> BROADCASTERS = new ConcurrentHashMap<>();
    /**
     * Keyed by TARDIS UUID. Each list holds every player in that TARDIS world, including the
     * broadcaster, whom the plugin skips.
     */
    private static final Map<UUID, List<UUID>> LISTENERS = new ConcurrentHashMap<>();

    private AITVoiceChatBroadcast() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(AITVoiceChatBroadcast::tick);
    }

    public static void toggle(class_3222 player, ServerTardis tardis) {
        // A second toggle ends the broadcast at once. The TARDIS's listener list is left for the
        // next tick to drop.
        if (BROADCASTERS.remove(player.method_5667()) != null) {
            CommsMessages.actionBar(player, class_2561.method_43471("tardis.message.comms.broadcast_off").method_27692(class_124.field_1080));
            return;
        }

        // Starting requires the player to stand in the TARDIS's own world; otherwise nothing
        // happens and no message is shown.
        if (!tardis.hasWorld() || player.method_51469() != tardis.world())
            return;

        BROADCASTERS.put(player.method_5667(), tardis);
        // The list is filled immediately so the next microphone packet reaches listeners without
        // waiting for a tick.
        refresh(tardis);

        CommsMessages.actionBar(player, class_2561.method_43471("tardis.message.comms.broadcast_on").method_27692(class_124.field_1065));
    }

    /**
     * Unlike toggle, this sends no message; the plugin calls it when a player disconnects.
     */
    public static void stop(UUID player) {
        BROADCASTERS.remove(player);
    }

    public static void clear() {
        BROADCASTERS.clear();
        LISTENERS.clear();
    }

    public static List<UUID> listenersFor(UUID broadcaster) {
        ServerTardis tardis = BROADCASTERS.get(broadcaster);
        if (tardis == null) return List.of();

        // A broadcaster whose TARDIS has no list yet gets an empty list, so nothing is sent and
        // normal delivery is kept.
        return LISTENERS.getOrDefault(tardis.getUuid(), List.of());
    }

    private static void tick(MinecraftServer server) {
        if (BROADCASTERS.isEmpty()) {
            LISTENERS.clear();
            return;
        }

        Map<UUID, ServerTardis> active = new HashMap<>();

        BROADCASTERS.entrySet().removeIf(entry -> {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            ServerTardis tardis = entry.getValue();
            // Going offline, leaving the TARDIS or the TARDIS being removed ends the broadcast.
            if (player != null && !tardis.isRemoved() && tardis.hasWorld() && player.method_51469() == tardis.world()) {
                active.put(tardis.getUuid(), tardis);
                return false;
            }

            if (player != null) {
                CommsMessages.actionBar(player, class_2561.method_43471("tardis.message.comms.broadcast_off").method_27692(class_124.field_1080));
            }
            return true;
        });

        // Each surviving TARDIS is refreshed once, even when several players broadcast from it.
        LISTENERS.keySet().retainAll(active.keySet());
        active.values().forEach(AITVoiceChatBroadcast::refresh);
    }

    private static void refresh(ServerTardis tardis) {
        LISTENERS.put(tardis.getUuid(), tardis.world().method_18456().stream().map(class_1297::method_5667).toList());
    }
}
