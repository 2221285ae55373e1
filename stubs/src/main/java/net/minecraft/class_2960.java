/* Stand-in for Minecraft's Identifier (intermediary class_2960): namespace and path. */
package net.minecraft;

public record class_2960(String namespace, String path) {
    public String method_12836() {
        return this.namespace;
    }

    public String method_12832() {
        return this.path;
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
