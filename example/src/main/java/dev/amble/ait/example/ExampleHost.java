/*
 * Runs the scenario from main on one thread in a fixed order. FabricLoader.launch comes first
 * because the VoicechatServer constructor reads the voicechat entrypoints from the loader. The
 * voice server is started before players join through join and speak. After each step, show drains
 * what every player was shown, so each block of output holds only new messages. The tick loop ends
 * as soon as DestructionManager has no active sequence, or after 1300 ticks.
 */
package dev.amble.ait.example;

import de.maxhenkel.voicechat.VoicechatServer;
import de.maxhenkel.voicechat.api.packets.SoundPacket;

import dev.amble.ait.compat.svc.AITVoiceChannels;
import dev.amble.ait.compat.svc.AITVoiceChatBroadcast;
import dev.amble.ait.core.tardis.ServerTardis;
import dev.amble.ait.destruction.DestructionManager;

import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Plays the host's part: loads both mods, starts a server and voice chat, creates a TARDIS with two
 * players inside, broadcasts, then uses a destruction device and ticks until the TARDIS is gone.
 */
public final class ExampleHost {
    /**
     * Wraps the raw standard output descriptor with autoflush and UTF-8, so the non-ASCII message
     * text prints as UTF-8 whatever the platform's default charset is.
     */
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    public static void main(String[] args) {
        FabricLoader.launch(EnvType.SERVER);
        MinecraftServer server = new MinecraftServer();
        // 48 is the voice distance. Amy at x 0 and Rory at x 3 are 3 apart, so normal delivery in
        // speak reaches Rory unless a handler cancels the event.
        VoicechatServer voice = new VoicechatServer(48);
        voice.start();

        ServerTardis tardis = ServerTardis.create(server.method_30002(), new class_2338(0, 64, 0));
        class_3222 amy = join(voice, tardis, "Amy", 0);
        class_3222 rory = join(voice, tardis, "Rory", 3);
        OUT.println("A TARDIS stands at (0, 64, 0); Amy and Rory are inside.");

        AITVoiceChatBroadcast.toggle(amy, tardis);
        show("", amy);
        voice.speak(amy, new byte[]{1, 2, 3});
        // Lists every packet recorded on Rory's connection, with the channel kind that
        // AITVoiceChannels derives from its channel id.
        for (SoundPacket packet : voice.getConnectionOf(rory.method_5667()).received) {
            OUT.printf("Rory hears Amy: %s packet, channel kind %s, category %s%n", packet.getClass().getSimpleName(),
                    AITVoiceChannels.kindOf(packet.getChannelId()), packet.getCategory());
        }

        class_1792 device = class_7923.field_41178.method_10223(new class_2960("ait-destruction", "destruction_device"));
        rory.hands.put(class_1268.field_5808, new class_1799(device, 1));
        // (3, 63, 0) is the block directly below Rory, who stands at (3, 64, 0); the printed value
        // is the item's action result.
        OUT.println("Rory uses the destruction device on the floor: " + device.method_7884(new class_1838(rory, class_1268.field_5808, new class_2338(3, 63, 0))));
        show("", amy, rory);

        for (int tick = 1; tick <= 1300 && DestructionManager.getInstance().hasActiveDestruction(); tick++) {
            server.tick();
            show("tick " + tick + ": ", amy, rory);
        }

        for (class_3222 player : List.of(amy, rory)) {
            OUT.printf("%s stands in %s at %s%n", player.method_5477().getString(), player.method_51469().method_27983().method_29177(), player.method_19538());
        }
        OUT.println("TARDIS removed: " + tardis.isRemoved() + ", explosions inside: " + tardis.world().explosions.size());
        voice.stop();
    }

    private static class_3222 join(VoicechatServer voice, ServerTardis tardis, String name, double x) {
        class_3222 player = new class_3222(tardis.world(), name, new class_243(x, 64, 0));
        voice.connect(player);
        return player;
    }

    // Prints and forgets what each player was shown since the last call, each message once.
    private static void show(String when, class_3222... players) {
        for (class_3222 player : players) {
            for (List<class_2561> messages : List.of(player.actionBar, player.chat)) {
                // replaceAll removes each § together with the character after it, and distinct
                // then prints equal messages once, so text repeated on many ticks shows as a
                // single line per call.
                messages.stream().map(message -> message.getString().replaceAll("§.", "")).distinct().forEach(message ->
                        OUT.printf("%s%s sees (%s): %s%n", when, player.method_5477().getString(), messages == player.chat ? "chat" : "action bar", message));
                // Clearing the player's own lists is what keeps the next call from printing these
                // messages again.
                messages.clear();
            }
        }
    }
}
