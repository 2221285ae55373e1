/* Stand-in for the voice chat plugin API's ServerPlayer: wraps a Minecraft server player. */
package de.maxhenkel.voicechat.api;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * A class wrapping a player here; in the voice chat API, an interface.
 */
public class ServerPlayer {
    private final class_3222 player;

    public ServerPlayer(class_3222 player) {
        this.player = player;
    }

    public UUID getUuid() {
        return this.player.method_5667();
    }

    public Object getPlayer() {
        return this.player;
    }

    public ServerLevel getServerLevel() {
        return new ServerLevel(this.player.method_51469());
    }

    public Position getPosition() {
        class_243 pos = this.player.method_19538();
        return new Position(pos.field_1352, pos.field_1351, pos.field_1350);
    }
}
