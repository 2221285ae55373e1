package dev.amble.ait.compat.portal;

import dev.amble.ait.compat.svc.VoiceLink;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class PortalsAPI {
    /**
     * The voice links of the portals that stand now; the portal integration sets them.
     */
    public static final AtomicReference<List<VoiceLink>> VOICE_LINKS = new AtomicReference<>(List.of());

    private PortalsAPI() {
    }
}
