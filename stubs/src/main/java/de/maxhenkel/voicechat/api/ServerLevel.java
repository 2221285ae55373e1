/* Stand-in for the voice chat plugin API's ServerLevel: wraps a Minecraft server world. */
package de.maxhenkel.voicechat.api;

public class ServerLevel {
    private final Object level;

    public ServerLevel(Object level) {
        this.level = level;
    }

    public Object getServerLevel() {
        return this.level;
    }
}
