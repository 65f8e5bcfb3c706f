// Stand-in for Minecraft's OptionInstance: one client option holding its current value.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final T value;

    OptionInstance(T value) {
        this.value = value;
    }

    public T get() { return value; }
}
