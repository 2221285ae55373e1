/* Stand-in for the voice chat plugin API's PlayerDisconnectedEvent. */
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

import java.util.UUID;

/**
 * A class here; an interface in the voice chat API.
 */
public class PlayerDisconnectedEvent extends Event {
    private final UUID player;

    public PlayerDisconnectedEvent(VoicechatServerApi api, UUID player) {
        super(api, false);
        this.player = player;
    }

    public UUID getPlayerUuid() {
        return this.player;
    }
}
