/*
 * Lets a player start a TARDIS destruction sequence by using this item, either on a block or in
 * the air. Block use first takes the TARDIS of the world the player stands in, and otherwise the
 * one linked to an ExteriorBlockEntity at the hit position. Air use works only inside a
 * TardisServerWorld. Both paths pass the TARDIS and player to the DestructionManager singleton,
 * remove one item when method_7337 is false, and show the outcome to the player.
 */
package dev.amble.ait.destruction.item;

import dev.amble.ait.core.blockentities.ExteriorBlockEntity;
import dev.amble.ait.core.tardis.ServerTardis;
import dev.amble.ait.core.tardis.Tardis;
import dev.amble.ait.core.world.TardisServerWorld;
import dev.amble.ait.destruction.DestructionManager;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class TardisDestructionItem extends class_1792 {

    /**
     * Adds no behaviour of its own and only passes the settings on.
     */
    public TardisDestructionItem(class_1792.class_1793 settings) {
        super(settings);

    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 hitPos = context.method_8037();
        var player = context.method_8036();

        // The casts to class_3222 and class_3218 below rely on this early return. The client
        // succeeds, so that it swings the hand and does not go on to use the item in the air.
        if (player == null || world.method_8608()) {
            return world.method_8608() ? class_1269.field_5812 : class_1269.field_5811;
        }

        class_3222 serverPlayer = (class_3222) player;
        class_3218 serverWorld = (class_3218) world;

        // 尝试通过世界获取TARDIS
        ServerTardis tardis = null;
        // The world's own TARDIS comes first, so using the item on any block inside a TARDIS
        // selects that TARDIS; the exterior lookup is only a fallback.
        if (serverWorld instanceof TardisServerWorld tardisServerWorld) {
            tardis = tardisServerWorld.getTardis();
        }

        if (tardis == null) {
            tardis = getTardisFromBlock(serverWorld, hitPos);
        }

        // Neither the world nor the hit block gave a TARDIS, so the player gets a warning and the
        // use passes.
        if (tardis == null) {
            player.method_7353(class_2561.method_43470("§c未在此位置检测到 TARDIS"), true);
            return class_1269.field_5811;
        }

        // 开始毁灭序列
        boolean started = DestructionManager.getInstance().startDestruction(
                serverWorld.method_8503(),
                tardis,
                serverPlayer
        );

        // A false result is taken to mean a sequence is already running for this TARDIS, as the
        // else message says.
        if (started) {
            // The stack shrinks by one only when method_7337 is false, so a player for whom it is
            // true keeps the item.
            if (!player.method_7337()) {
                context.method_8041().method_7934(1);
            }
            player.method_7353(class_2561.method_43470("§c§lTARDIS §4§l毁灭序列已启动"), true);
            return class_1269.field_5812;
        } else {
            player.method_7353(class_2561.method_43470("§c此 TARDIS 的毁灭序列已在运行中"), true);
            return class_1269.field_5811;
        }
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Unlike block use, the client returns method_22430 with the held stack unchanged.
        if (world.method_8608()) {
            return class_1271.method_22430(user.method_5998(hand));
        }

        class_3222 serverPlayer = (class_3222) user;
        class_3218 serverWorld = (class_3218) world;

        // 检查是否在TARDIS内部
        if (!(world instanceof TardisServerWorld tardisWorld)) {
            return class_1271.method_22430(user.method_5998(hand));
        }

        ServerTardis tardis = tardisWorld.getTardis();

        if (tardis == null) {
            return class_1271.method_22430(user.method_5998(hand));
        }

        // 开始毁灭序列
        boolean started = DestructionManager.getInstance().startDestruction(
                serverWorld.method_8503(),
                tardis,
                serverPlayer
        );

        if (started) {
            class_1799 stack = user.method_5998(hand);
            if (!user.method_7337()) {
                stack.method_7934(1);
            }
            user.method_7353(class_2561.method_43470("§c§lTARDIS §4§l毁灭序列已启动"), true);
            // Only success returns through method_22427, with the possibly shrunk stack; every
            // other path ends at the method_22430 return below.
            return class_1271.method_22427(stack);
        } else {
            user.method_7353(class_2561.method_43470("§c此 TARDIS 的毁灭序列已在运行中"), true);
        }

        return class_1271.method_22430(user.method_5998(hand));
    }

    /**
     * 从外部方块获取TARDIS实例
     */
    private ServerTardis getTardisFromBlock(class_3218 world, class_2338 pos) {
        // Returns null when the block entity is not an ExteriorBlockEntity, its tardis() is empty,
        // or the TARDIS is not a ServerTardis.
        if (world.method_8321(pos) instanceof ExteriorBlockEntity exterior) {
            if (exterior.tardis().isPresent()) {
                Tardis tardis = exterior.tardis().get();
                if (tardis instanceof ServerTardis serverTardis) {
                    return serverTardis;
                }
            }
        }
        return null;
    }
}
