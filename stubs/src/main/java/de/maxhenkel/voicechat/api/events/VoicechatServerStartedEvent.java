/* Stand-in for the voice chat plugin API's VoicechatServerStartedEvent. */
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public class VoicechatServerStartedEvent extends Event {
    public VoicechatServerStartedEvent(VoicechatServerApi api) {
        super(api, false);
    }
}
