/* Stand-in for the voice chat plugin API's VoicechatServerStoppedEvent. */
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public class VoicechatServerStoppedEvent extends Event {
    public VoicechatServerStoppedEvent(VoicechatServerApi api) {
        super(api, false);
    }
}
