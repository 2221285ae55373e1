/* Stand-in for Minecraft's ItemStack (intermediary class_1799): an item and a count. */
package net.minecraft;

public class class_1799 {
    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item, int count) {
        this.item = (class_1792) item;
        this.count = count;
    }

    public void method_7934(int amount) {
        this.count -= amount;
    }

    public int method_7947() {
        return this.count;
    }

    public class_1792 method_7909() {
        return this.item;
    }
}
