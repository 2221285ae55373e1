/* Stand-in for the voice chat plugin API's AudioChannel: the members this project calls. */
package de.maxhenkel.voicechat.api.audiochannel;

import org.jetbrains.annotations.Nullable;

public interface AudioChannel {
    void send(byte[] opusData);

    void flush();

    boolean isClosed();

    void setCategory(@Nullable String category);
}
