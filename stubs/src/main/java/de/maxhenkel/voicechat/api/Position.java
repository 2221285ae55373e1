/* Stand-in for the voice chat plugin API's Position. */
package de.maxhenkel.voicechat.api;

/**
 * A concrete class here; the voice chat API's Position is an interface.
 */
public class Position {
    private final double x;
    private final double y;
    private final double z;

    public Position(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }
}
