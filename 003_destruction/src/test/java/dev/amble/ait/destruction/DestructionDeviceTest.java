/*
 * Drives the destruction device item and DestructionManager through direct calls to the item's use
 * methods, one scenario per test. JUnit builds a new instance for each test, so each test gets its
 * own server, a TARDIS with its exterior at (20, 64, 20) in the method_30002 world, and fresh
 * players from holding. The device item and the manager singleton are shared by all tests. Each
 * test checks the returned action result, the stack count, the newest action-bar text and the
 * manager's state, and finishSequences then ticks away any sequence left running.
 */
package dev.amble.ait.destruction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.amble.ait.core.tardis.ServerTardis;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1927;
import net.minecraft.class_1935;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DestructionDeviceTest {
    private static final class_1268 HAND = class_1268.field_5808;
    private static final String STARTED = "§c§lTARDIS §4§l毁灭序列已启动";
    /**
     * Looked up once, after the loader has launched; every stack in every test holds this same
     * item.
     */
    private static class_1792 device;

    private final MinecraftServer server = new MinecraftServer();
    private final class_2338 exterior = new class_2338(20, 64, 20);
    private final ServerTardis tardis = ServerTardis.create(this.server.method_30002(), this.exterior);
    private final DestructionManager manager = DestructionManager.getInstance();

    @BeforeAll
    static void launch() {
        FabricLoader.launch(EnvType.SERVER);
        device = class_7923.field_41178.method_10223(new class_2960("ait-destruction", "destruction_device"));
    }

    @AfterEach
    void finishSequences() {
        // The cap of 1300 ticks stops a sequence that never ends from hanging the suite, and
        // leaves 100 to spare over the 1200 the full sequence is shown to need.
        for (int i = 0; i < 1300 && this.manager.hasActiveDestruction(); i++) this.server.tick();
    }

    /**
     * Tests pass 2 devices so that using up exactly one shows as the count going from 2 to 1.
     */
    private static class_3222 holding(class_3218 world, int devices) {
        class_3222 player = new class_3222(world, "Player", new class_243(2, 64, 2));
        player.hands.put(HAND, new class_1799(device, devices));
        return player;
    }

    /**
     * Throws IndexOutOfBoundsException if the player was shown nothing.
     */
    private static String lastActionBar(class_3222 player) {
        return player.actionBar.get(player.actionBar.size() - 1).getString();
    }

    @Test
    void startRegistersTheDeviceInItsGroupAndOneTickHook() {
        assertEquals(16, device.maxCount);
        List<class_1935> entries = new ArrayList<>();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).listeners().forEach(hook -> hook.modifyEntries(entries::add));
        assertEquals(List.of(device), entries);
        // Tick listeners are shared static state: the count is 1 both before and after the extra
        // onInitializeAIT call, so initializing again adds no second hook.
        assertEquals(1, ServerTickEvents.END_SERVER_TICK.listeners().size());

        new AITDestructionAddon().onInitializeAIT();
        assertEquals(1, ServerTickEvents.END_SERVER_TICK.listeners().size());
    }

    @Test
    void usedOnABlockInsideStartsOnceAndUsesUpOneItem() {
        class_3222 player = holding(this.tardis.world(), 2);
        class_1838 context = new class_1838(player, HAND, new class_2338(3, 64, 3));

        assertEquals(class_1269.field_5812, device.method_7884(context));
        assertEquals(1, player.method_5998(HAND).method_7947());
        assertEquals(STARTED, lastActionBar(player));
        assertTrue(this.manager.isDestroying(this.tardis));
        assertEquals(1, this.manager.getActiveCount());

        // Using the device again on the same TARDIS yields field_5811, uses up nothing and adds no
        // sequence.
        assertEquals(class_1269.field_5811, device.method_7884(context));
        assertEquals("§c此 TARDIS 的毁灭序列已在运行中", lastActionBar(player));
        assertEquals(1, player.method_5998(HAND).method_7947());
        assertEquals(1, this.manager.getActiveCount());
    }

    @Test
    void usedOnAnExteriorStartsThatTardisWithoutUsingUpACreativeItem() {
        class_3222 player = holding(this.server.method_30002(), 2);
        // The creative flag keeps the stack at 2 even though the click on the exterior block
        // starts the sequence.
        player.creative = true;

        assertEquals(class_1269.field_5812, device.method_7884(new class_1838(player, HAND, this.exterior)));
        assertTrue(this.manager.isDestroying(this.tardis));
        assertEquals(2, player.method_5998(HAND).method_7947());
    }

    @Test
    void usedWhereThereIsNoTardisPasses() {
        class_3222 player = holding(this.server.method_30002(), 2);

        // No TARDIS stands at (0, 64, 0) in this world, since this test's exterior is at (20, 64,
        // 20).
        assertEquals(class_1269.field_5811, device.method_7884(new class_1838(player, HAND, new class_2338(0, 64, 0))));
        assertEquals("§c未在此位置检测到 TARDIS", lastActionBar(player));
        assertEquals(2, player.method_5998(HAND).method_7947());
        assertFalse(this.manager.hasActiveDestruction());
    }

    @Test
    void usedInTheAirWorksOnlyInsideATardis() {
        class_3222 outside = holding(this.server.method_30002(), 2);
        // With no clicked block, the player's world decides the result: the method_30002 world
        // gives field_5811 and the TARDIS world gives field_5812.
        assertEquals(class_1269.field_5811, device.method_7836(outside.method_37908(), outside, HAND).method_5467());
        assertFalse(this.manager.hasActiveDestruction());

        class_3222 inside = holding(this.tardis.world(), 2);
        assertEquals(class_1269.field_5812, device.method_7836(inside.method_37908(), inside, HAND).method_5467());
        assertEquals(1, inside.method_5998(HAND).method_7947());
        assertTrue(this.manager.isDestroying(this.tardis));
    }

    @Test
    void sequenceRunsOver1200TicksEjectsThePlayersAndRemovesTheTardis() {
        class_3222 player = holding(this.tardis.world(), 2);
        device.method_7884(new class_1838(player, HAND, new class_2338(3, 64, 3)));

        // The removal and empty-manager checks below show that the whole sequence ends within
        // these 1200 ticks.
        for (int i = 0; i < 1200; i++) this.server.tick();

        assertTrue(this.tardis.alarm().isEnabled());
        List<class_1927> inside = this.tardis.world().explosions;
        // 20 explosions of power 2.0 plus 38 of power 3.0 make all 58, so no other power occurs
        // inside.
        assertEquals(20, inside.stream().filter(explosion -> explosion.power() == 2.0F).count());
        assertEquals(38, inside.stream().filter(explosion -> explosion.power() == 3.0F).count());
        assertEquals(58, inside.size());
        assertFalse(this.tardis.world().particles.isEmpty());
        assertFalse(player.sounds.isEmpty());
        assertEquals(Set.of(new class_2338(0, 64, 0).method_46558()), Set.copyOf(this.tardis.world().soundOrigins));
        assertTrue(player.field_6037);

        List<String> bars = player.actionBar.stream().map(class_2561::getString).toList();
        assertTrue(bars.contains("§5§l◆ 时空核芯正在失稳..."));
        assertTrue(bars.stream().anyMatch(bar -> bar.endsWith(" 1 秒!")));
        assertEquals("§4§lTARDIS 正在毁灭...", bars.get(bars.size() - 1));

        // The player ends in the method_30002 world, at method_46558 of the exterior position.
        assertSame(this.server.method_30002(), player.method_51469());
        assertEquals(this.exterior.method_46558(), player.method_19538());
        assertTrue(player.chat.stream().anyMatch(message -> message.getString().equals("§8[§4TARDIS§8] §c§l你已被紧急传送至外部!")));
        assertFalse(this.tardis.door().isOpen());
        assertTrue(this.tardis.door().isLocked());

        assertEquals(1, this.server.method_30002().explosions.size());
        assertTrue(this.tardis.isRemoved());
        assertNull(this.server.method_30002().method_8321(this.exterior));
        assertFalse(this.manager.hasActiveDestruction());
        assertEquals(0, this.manager.getActiveCount());
    }
}
