/*
 * Fabric's main entry point registers the item first, then the tick hook, which the AIT addon
 * entry also requests; the guard in register keeps only one.
 */
package dev.amble.ait.destruction;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AITDestructionMod implements ModInitializer {

    public static final String MOD_ID = "ait-destruction";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        AITDestructionItems.register();
        AITDestructionServerTick.register();
        LOGGER.info("AIT Destruction Device initialized!");
    }
}
