/* Stand-in for the voice chat plugin API's Event and ServerEvent: cancellation and the server API. */
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public class Event {
    private final VoicechatServerApi api;
    private final boolean cancellable;
    private boolean cancelled;

    protected Event(VoicechatServerApi api, boolean cancellable) {
        this.api = api;
        this.cancellable = cancellable;
    }

    public VoicechatServerApi getVoicechat() {
        return this.api;
    }

    public boolean isCancellable() {
        return this.cancellable;
    }

    public boolean cancel() {
        this.cancelled = this.cancellable;
        return this.cancelled;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
