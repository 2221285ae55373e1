/* Stand-in for the voice chat plugin API's VoicechatPlugin: what a plugin hands the voice chat server. */
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();

    default void registerEvents(EventRegistration registration) {
    }
}
