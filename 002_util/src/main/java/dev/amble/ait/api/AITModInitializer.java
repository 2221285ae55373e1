package dev.amble.ait.api;

/**
 * Start of an addon that runs once the AIT core is up.
 */
public interface AITModInitializer {
    void onInitializeAIT();
}
