/*
 * Runs a timed 60-second self-destruct sequence for one ServerTardis, which the owner advances by
 * calling tick until it returns true. Elapsed time is the server tick counter minus its value at
 * construction, and it is split into four back-to-back phases. Each phase makes method_14199 calls
 * around every console, plays sounds, sends rotating action-bar text, and from the cracking phase
 * on calls method_8437 and adds random velocity to interior players. Early in the last phase every
 * interior player is teleported outside and the doors are closed and locked, and at the end
 * selfDestruct().boom() runs, with a fallback if it throws. The interior world, desktop and
 * consoles are fetched afresh on each use and may be missing, and three flags make the one-time
 * steps happen once.
 */
package dev.amble.ait.destruction.handler;

import dev.amble.ait.core.tardis.ServerTardis;
import dev.amble.ait.core.tardis.TardisDesktop;
import dev.amble.ait.core.tardis.util.TardisUtil;
import dev.amble.ait.core.world.TardisServerWorld;
import dev.amble.ait.data.Corners;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

public class ActiveDestruction {

    /**
     * Durations are in ticks, written as seconds times 20; the phases run one after another, so
     * they end at elapsed 200, 500, 900 and 1200.
     */
    private static final int START_DURATION = 10 * 20;
    private static final int WARNING_DURATION = 15 * 20;
    private static final int CRACKING_DURATION = 20 * 20;
    private static final int COLLAPSING_DURATION = 15 * 20;
    /**
     * 200 + 300 + 400 + 300 = 1200 ticks, the point at which tick() completes the sequence.
     */
    private static final int TOTAL_DURATION = START_DURATION + WARNING_DURATION
                                              + CRACKING_DURATION + COLLAPSING_DURATION;

    /**
     * Smallest gap, in elapsed ticks, between two random picks of the action-bar message; each
     * phase also sends text only when its stage tick is a multiple of this value.
     */
    private static final int MESSAGE_SWITCH_INTERVAL = 2 * 20;

    /**
     * Probability that an explosion is placed near a console rather than anywhere in the interior
     * box.
     */
    private static final double CONSOLE_EXPLOSION_CHANCE = 0.7;

    private final ServerTardis tardis;
    private final MinecraftServer server;
    private final class_3222 initiator;
    /**
     * Phases are derived from the difference to this value, so late calls to tick() make phases
     * skip ahead rather than stretch out.
     */
    private final int startTick;

    private final Random random = new Random();
    /**
     * completed, alarmEnabled and playersEjected each go from false to true once and guard their
     * one-time actions.
     */
    private boolean completed = false;
    private boolean alarmEnabled = false;
    private boolean playersEjected = false;

    /**
     * Starts one interval in the past so the first send draws an index: at elapsed 0, 0 - (-40) =
     * 40, which meets the interval.
     */
    private int lastMessageSwitchTick = -MESSAGE_SWITCH_INTERVAL;
    /**
     * Shared across phases; all four message arrays hold four entries, so an index drawn from any
     * of them is valid for COLLAPSING_MESSAGES too.
     */
    private int currentMessageIndex = 0;

    private static final String[] START_MESSAGES = {
            "§5§l◆ 时空核芯正在失稳...",
            "§5§l◆ 自毁序列已激活",
            "§d§l◆ 维度场正在衰减...",
            "§5§l◆ 请立即撤离 TARDIS!"
    };

    private static final String[] WARNING_MESSAGES = {
            "§e§l⚠ 警告: TARDIS 结构完整性开始衰减!",
            "§6§l⚠ 警报: 时空场不稳定!",
            "§c§l⚠ 危险: 时间转子即将失稳!",
            "§e§l⚠ 紧急: 内部结构已出现裂痕!"
    };

    private static final String[] CRACKING_MESSAGES = {
            "§b§l⚡ 时空断裂已检测到!",
            "§f§l⚡ 维度裂隙正在扩大!",
            "§3§l⚡ 时间场崩溃中...",
            "§b§l⚡ 维度结构严重受损!"
    };

    /**
     * These end open because sendRotatingActionBar appends the remaining seconds to them.
     */
    private static final String[] COLLAPSING_MESSAGES = {
            "§4§l§k!!! §r§c§l维度崩塌! 倒计时: ",
            "§4§l§k!!! §r§c§lTARDIS 正在解体! 倒计时: ",
            "§4§l§k!!! §r§c§l最终毁灭临近! 倒计时: ",
            "§4§l§k!!! §r§c§l末日已至! 倒计时: "
    };

    public ActiveDestruction(ServerTardis tardis, MinecraftServer server, class_3222 initiator) {
        this.tardis = tardis;
        this.server = server;
        this.initiator = initiator;
        this.startTick = server.method_3780();
    }

    /**
     * Returns true when the sequence is done, including on every call after completion, and false
     * while it is running. Each phase gets a stage tick counted from its own start: for example,
     * elapsed 650 is past 500 but below 900, so tickCracking(150) runs.
     */
    public boolean tick(int globalTick) {
        if (this.completed) return true;

        int elapsed = getElapsedTicks();

        // If the calls are so late that elapsed jumps past 1200, completion runs at once and the
        // later phases are never ticked.
        if (elapsed >= TOTAL_DURATION) {
            completeDestruction();
            return true;
        }

        // The alarm and the first start message go out only on the first running tick.
        if (!alarmEnabled) {
            enableAlarm();
            alarmEnabled = true;
        }

        if (elapsed < START_DURATION) {
            tickStart(elapsed);
        } else if (elapsed < START_DURATION + WARNING_DURATION) {
            tickWarning(elapsed - START_DURATION);
        } else if (elapsed < START_DURATION + WARNING_DURATION + CRACKING_DURATION) {
            tickCracking(elapsed - START_DURATION - WARNING_DURATION);
        } else {
            tickCollapsing(elapsed - START_DURATION - WARNING_DURATION - CRACKING_DURATION);
        }

        return false;
    }

    private int getElapsedTicks() {
        // Elapsed ticks count from the tick stored in the constructor.
        return this.server.method_3780() - this.startTick;
    }

    // ==================== Interior / Console Helpers ====================

    private TardisServerWorld getInteriorWorld() {
        // Any exception from the tardis becomes null, and every caller checks for null and skips
        // its work.
        try {
            return this.tardis.world();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty set instead of null when the desktop or its positions are missing or empty,
     * or when an exception is thrown, so callers can loop or test isEmpty with no extra checks.
     */
    private Set<class_2338> getConsolePositions() {
        try {
            TardisDesktop desktop = this.tardis.getDesktop();
            if (desktop != null) {
                Set<class_2338> pos = desktop.getConsolePos();
                if (pos != null && !pos.isEmpty()) return pos;
            }
        } catch (Exception ignored) {}
        return Set.of();
    }

    private class_2338 getRandomConsolePos() {
        Set<class_2338> consoles = getConsolePositions();
        if (consoles.isEmpty()) return null;
        // Skips a random count from 0 to size-1 in the set's iteration order, so each console is
        // equally likely.
        return consoles.stream().skip(this.random.nextInt(consoles.size())).findFirst().orElse(null);
    }

    private class_238 getInteriorBox() {
        try {
            TardisDesktop desktop = this.tardis.getDesktop();
            if (desktop == null) return null;
            Corners corners = desktop.getCorners();
            if (corners == null) return null;
            return corners.getBox();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each coordinate is the lower bound plus a uniform fraction of the span to the paired upper
     * bound of the box; returns null when the box is unavailable.
     */
    private class_243 getRandomInteriorPosition() {
        class_238 box = getInteriorBox();
        if (box == null) return null;
        double x = box.field_1323 + this.random.nextDouble() * (box.field_1320 - box.field_1323);
        double y = box.field_1322 + this.random.nextDouble() * (box.field_1325 - box.field_1322);
        double z = box.field_1321 + this.random.nextDouble() * (box.field_1324 - box.field_1321);
        return new class_243(x, y, z);
    }

    /**
     * With probability 0.7 it picks a point around a random console centre, up to 2 units either
     * way horizontally and 0 to 2 above. Otherwise, or when there are no consoles, it falls back
     * to a random point in the interior box, which may be null.
     */
    private class_243 getExplosionPosition() {
        if (this.random.nextDouble() < CONSOLE_EXPLOSION_CHANCE) {
            class_2338 consolePos = getRandomConsolePos();
            if (consolePos != null) {
                class_243 center = consolePos.method_46558();
                double ox = center.field_1352 + (this.random.nextDouble() - 0.5) * 4.0;
                double oy = center.field_1351 + this.random.nextDouble() * 2.0;
                double oz = center.field_1350 + (this.random.nextDouble() - 0.5) * 4.0;
                return new class_243(ox, oy, oz);
            }
        }
        return getRandomInteriorPosition();
    }

    private void createSmartExplosion(float power) {
        TardisServerWorld world = getInteriorWorld();
        if (world == null) return;
        class_243 pos = getExplosionPosition();
        // When the box path returned null, a console centre is tried instead; with neither a box
        // nor a console, method_8437 is not called.
        if (pos == null) {
            class_2338 consolePos = getRandomConsolePos();
            if (consolePos == null) return;
            pos = consolePos.method_46558();
        }
        world.method_8437(null, pos.field_1352, pos.field_1351, pos.field_1350, power,
                class_1937.class_7867.field_40889);
    }

    // ==================== Rotating ActionBar ====================

    private String[] getCurrentMessageArray(int elapsed) {
        if (elapsed < START_DURATION) return START_MESSAGES;
        if (elapsed < START_DURATION + WARNING_DURATION) return WARNING_MESSAGES;
        if (elapsed < START_DURATION + WARNING_DURATION + CRACKING_DURATION) return CRACKING_MESSAGES;
        return COLLAPSING_MESSAGES;
    }

    /**
     * Takes absolute elapsed ticks, so the phase methods add the lengths of earlier phases. A new
     * index is drawn only when 40 ticks have passed since the last draw. At the cracking start
     * (500) the last draw was at 480, so the old index is kept but is used with the new array.
     */
    private void sendRotatingActionBar(int elapsed) {
        String[] messages = getCurrentMessageArray(elapsed);

        if (elapsed - this.lastMessageSwitchTick >= MESSAGE_SWITCH_INTERVAL) {
            this.currentMessageIndex = this.random.nextInt(messages.length);
            this.lastMessageSwitchTick = elapsed;
        }

        String message;
        // In the collapsing phase the whole seconds left are appended; for example, elapsed 1000
        // gives (1200 - 1000) / 20 = 10.
        if (elapsed >= START_DURATION + WARNING_DURATION + CRACKING_DURATION) {
            int remaining = (TOTAL_DURATION - elapsed) / 20;
            String base = COLLAPSING_MESSAGES[this.currentMessageIndex];
            message = base + remaining + " 秒!";
        } else {
            message = messages[this.currentMessageIndex];
        }

        sendActionBar(class_2561.method_43470(message));
    }

    /**
     * Alarm failures are ignored so that the start message is still sent.
     */
    private void enableAlarm() {
        try {
            this.tardis.alarm().enable();
        } catch (Exception ignored) {}
        sendActionBar(class_2561.method_43470(START_MESSAGES[0]));
    }

    // ==================== Phases ====================

    private void tickStart(int stageTick) {
        TardisServerWorld world = getInteriorWorld();

        // Every 8 ticks each console gets a method_14199 call one block above its centre, and
        // every 24 ticks a second call with class_2398.field_11214.
        if (stageTick % 8 == 0 && world != null) {
            for (class_2338 consolePos : getConsolePositions()) {
                class_243 pos = consolePos.method_46558();

                world.method_14199(new class_2390(new Vector3f(0.5f, 0.2f, 0.8f), 1.5f),
                        pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                        5, 1.0, 0.5, 1.0, 0.01);

                if (stageTick % 24 == 0) {
                    world.method_14199(class_2398.field_11214,
                            pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                            3, 0.5, 0.5, 0.5, 0.02);
                }
            }
        }

        // Sound every 80 stage ticks, so at 0, 80 and 160 in this 200-tick phase.
        if (stageTick % 80 == 0 && world != null) {
            playSoundAtEveryConsole(class_3417.field_15045, 0.4f, 0.5f);
        }

        if (stageTick % MESSAGE_SWITCH_INTERVAL == 0) {
            sendRotatingActionBar(stageTick);
        }
    }

    private void tickWarning(int stageTick) {
        TardisServerWorld world = getInteriorWorld();

        // Every 6 ticks, two method_14199 calls per console, plus a third every 18 ticks.
        if (stageTick % 6 == 0 && world != null) {
            for (class_2338 consolePos : getConsolePositions()) {
                class_243 pos = consolePos.method_46558();

                world.method_14199(class_2398.field_11239,
                        pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                        4, 1.5, 1.0, 1.5, 0.02);
                world.method_14199(class_2398.field_11251,
                        pos.field_1352, pos.field_1351 + 1.5, pos.field_1350,
                        3, 1.0, 0.5, 1.0, 0.01);

                if (stageTick % 18 == 0) {
                    world.method_14199(class_2398.field_11240,
                            pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                            2, 0.5, 0.5, 0.5, 0.01);
                }
            }
        }

        if (stageTick % 60 == 0 && world != null) {
            // The integer division comes first, so the pitch rises in steps at stage ticks 0, 60,
            // ..., 240, from 0.5 up to 0.9.
            float pitch = 0.5f + (stageTick / 60) * 0.1f;
            playSoundAtEveryConsole(class_3417.field_17265, 1.0f, Math.min(pitch, 2.0f));
        }

        if (stageTick % MESSAGE_SWITCH_INTERVAL == 0) {
            // The offset turns the stage tick back into elapsed ticks for message selection.
            sendRotatingActionBar(START_DURATION + stageTick);
        }
    }

    private void tickCracking(int stageTick) {
        TardisServerWorld world = getInteriorWorld();

        if (stageTick % 4 == 0 && world != null) {
            for (class_2338 consolePos : getConsolePositions()) {
                class_243 pos = consolePos.method_46558();

                world.method_14199(new class_2390(new Vector3f(0.3f, 0.6f, 1.0f), 2.0f),
                        pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                        4, 1.5, 1.0, 1.5, 0.02);
                world.method_14199(class_2398.field_17430,
                        pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                        3, 1.0, 0.5, 1.0, 0.02);

                if (stageTick % 12 == 0) {
                    world.method_14199(class_2398.field_11207,
                            pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                            2, 0.5, 0.5, 0.5, 0.01);
                }
            }
        }

        // Every 20 ticks, a sound plus one power-2.0 explosion, so 20 of each in this 400-tick
        // phase; both methods do their own world checks.
        if (stageTick % 20 == 0) {
            playSoundAtEveryConsole(class_3417.field_15006, 0.8f, 1.5f);
            createSmartExplosion(2.0f);
        }

        if (stageTick % 35 == 0) {
            playSoundAtEveryConsole(class_3417.field_15081, 0.4f, 1.0f);
        }

        // The players are pushed every 8 ticks with intensity 0.4.
        if (stageTick % 8 == 0) {
            shakeInteriorPlayers(0.4);
        }

        if (stageTick % MESSAGE_SWITCH_INTERVAL == 0) {
            sendRotatingActionBar(START_DURATION + WARNING_DURATION + stageTick);
        }
    }

    private void tickCollapsing(int stageTick) {
        TardisServerWorld world = getInteriorWorld();

        // Ejection runs once, on the first collapsing tick at or past 10 (elapsed 910), after the
        // phase's stage-tick-0 effects have fired.
        if (!this.playersEjected && stageTick >= 10) {
            ejectAllPlayers();
            this.playersEjected = true;
        }

        if (stageTick % 3 == 0 && world != null) {
            for (class_2338 consolePos : getConsolePositions()) {
                class_243 pos = consolePos.method_46558();

                world.method_14199(class_2398.field_11237,
                        pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                        6, 2.0, 1.0, 2.0, 0.02);

                world.method_14199(new class_2390(new Vector3f(1.0f, 0.0f, 0.0f), 3.0f),
                        pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                        5, 2.0, 1.0, 2.0, 0.02);

                if (stageTick % 9 == 0) {
                    world.method_14199(class_2398.field_11240,
                            pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                            4, 1.0, 1.0, 1.0, 0.01);
                }
            }
        }

        // A sound and a power-3.0 explosion every 8 ticks, denser than in the cracking phase.
        if (stageTick % 8 == 0) {
            playSoundAtEveryConsole(class_3417.field_15152, 1.0f, 1.0f);
            createSmartExplosion(3.0f);
        }

        if (stageTick % 20 == 0) {
            playSoundAtEveryConsole(class_3417.field_14865, 0.6f, 1.0f);
        }

        if (stageTick % 4 == 0) {
            shakeInteriorPlayers(0.7);
        }

        if (stageTick % MESSAGE_SWITCH_INTERVAL == 0) {
            sendRotatingActionBar(START_DURATION + WARNING_DURATION + CRACKING_DURATION + stageTick);
        }
    }

    /**
     * Loops over a copy of method_18456(), so teleporting players does not change the list being
     * walked. If one player throws, that player gets a fallback message and the loop moves on to
     * the next player. The doors are closed and locked after the loop, and failures there are
     * ignored.
     */
    private void ejectAllPlayers() {
        TardisServerWorld world = getInteriorWorld();
        if (world == null) return;

        List<class_3222> players = new ArrayList<>(world.method_18456());

        for (class_3222 player : players) {
            try {
                player.method_7353(
                        class_2561.method_43470("§4§l§k||| §r§c§l⚠ 紧急撤离! ⚠ §r§4§l§k|||"),
                        true);

                player.method_5783(class_3417.field_17265, 1.0f, 1.5f);
                player.method_7353(
                        class_2561.method_43470("§6§l安全传送协议已启动..."),
                        false);

                TardisUtil.teleportOutside(this.tardis, player);

                player.method_7353(class_2561.method_43470(""), false);
                player.method_7353(
                        class_2561.method_43470("§8[§4TARDIS§8] §c§l你已被紧急传送至外部!"),
                        false);
                player.method_7353(
                        class_2561.method_43470("§8[§4TARDIS§8] §7TARDIS 内部结构正在崩塌..."),
                        false);
                player.method_7353(
                        class_2561.method_43470("§8[§4TARDIS§8] §e⚠ 请立即远离 TARDIS 外壳!"),
                        false);
                // Computed when this player is ejected; for example, at elapsed 910, (1200 - 910)
                // / 20 = 14 after integer division.
                player.method_7353(
                        class_2561.method_43470("§8[§4TARDIS§8] §5维度坍缩倒计时: §c§l"
                                + getRemainingSeconds() + " 秒"),
                        false);

                player.method_5783(class_3417.field_15152, 0.6f, 0.8f);

            } catch (Exception e) {
                player.method_7353(
                        class_2561.method_43470("§c§l传送失败! TARDIS 即将毁灭，请立即离开!"),
                        true);
            }
        }

        try {
            this.tardis.door().closeDoors();
            this.tardis.door().setLocked(true);
        } catch (Exception ignored) {}
    }

    private int getRemainingSeconds() {
        int elapsed = getElapsedTicks();
        // Clamped at zero so the count is never negative once elapsed passes the total.
        return Math.max(0, (TOTAL_DURATION - elapsed) / 20);
    }

    private void shakeInteriorPlayers(double intensity) {
        TardisServerWorld world = getInteriorWorld();
        if (world == null) return;

        List<class_3222> players = new ArrayList<>(world.method_18456());
        // With intensity 0.7 the spread is 0.35, so dx and dz fall between -0.175 and 0.175 and dy
        // is a fixed 0.07, all added to the current velocity.
        double spread = 0.5 * intensity;

        for (class_3222 player : players) {
            double dx = (this.random.nextDouble() - 0.5) * spread;
            double dz = (this.random.nextDouble() - 0.5) * spread;
            double dy = 0.1 * intensity;
            player.method_18799(player.method_18798().method_1031(dx, dy, dz));
            player.field_6037 = true;
        }
    }

    private void completeDestruction() {
        sendActionBar(class_2561.method_43470("§4§lTARDIS 正在毁灭..."));

        // Covers the cases where the collapsing phase was skipped or never reached stage tick 10.
        if (!this.playersEjected) {
            ejectAllPlayers();
            this.playersEjected = true;
        }

        try {
            // If boom throws, the manual fallback runs; completed is set either way, so tick()
            // returns true from now on.
            this.tardis.selfDestruct().boom();
        } catch (Exception e) {
            manualDestruction();
        }

        this.completed = true;
    }

    /**
     * Calls method_8437 with power 6.0 one block above each console centre; with no consoles, it
     * makes a single call at the fixed point (0, 65, 0).
     */
    private void manualDestruction() {
        TardisServerWorld world = getInteriorWorld();
        if (world != null) {
            for (class_2338 consolePos : getConsolePositions()) {
                class_243 pos = consolePos.method_46558();
                world.method_8437(null,
                        pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                        6.0f, class_1937.class_7867.field_40889);
            }
            if (getConsolePositions().isEmpty()) {
                world.method_8437(null, 0, 65, 0, 6.0f, class_1937.class_7867.field_40889);
            }
        }
    }

    // ==================== Helpers ====================

    private void sendActionBar(class_2561 message) {
        // Players in the interior and the initiator both receive the message, and the initiator
        // receives it wherever they are.
        TardisServerWorld interiorWorld = getInteriorWorld();
        if (interiorWorld != null) {
            List<class_3222> players = new ArrayList<>(interiorWorld.method_18456());
            for (class_3222 player : players) {
                player.method_7353(message, true);
            }
        }
        if (this.initiator != null) {
            this.initiator.method_7353(message, true);
        }
    }

    /**
     * Falls back to sending to each interior player when there are no consoles or when anything
     * throws.
     */
    private void playSoundAtEveryConsole(class_3414 sound, float volume, float pitch) {
        try {
            TardisServerWorld world = getInteriorWorld();
            if (world == null) return;

            Set<class_2338> consoles = getConsolePositions();
            if (consoles.isEmpty()) {
                playSoundToInterior(sound, volume, pitch);
                return;
            }

            // Each console plays the sound once, from its own centre, to the players near it
            for (class_2338 consolePos : consoles) {
                class_243 center = consolePos.method_46558();
                world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                        sound, class_3419.field_15245, volume, pitch);
            }
        } catch (Exception e) {
            playSoundToInterior(sound, volume, pitch);
        }
    }

    private void playSoundToInterior(class_3414 sound, float volume, float pitch) {
        TardisServerWorld interiorWorld = getInteriorWorld();
        if (interiorWorld != null) {
            List<class_3222> players = new ArrayList<>(interiorWorld.method_18456());
            for (class_3222 player : players) {
                // Sends to each player directly with category field_15248, unlike the field_15245
                // used on the console path.
                player.method_17356(sound, class_3419.field_15248, volume, pitch);
            }
        }
    }

    /**
     * The id is the tardis's own UUID.
     */
    public UUID getId() { return this.tardis.getUuid(); }
    public boolean isCompleted() { return this.completed; }
    public ServerTardis getTardis() { return this.tardis; }
}
