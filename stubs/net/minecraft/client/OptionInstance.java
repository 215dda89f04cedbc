// Stand-in for Minecraft's net.minecraft.client.OptionInstance (one option value holder).
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) {
        this.value = initial;
    }

    /** get */
    public T m_231551_() { return value; }
}
