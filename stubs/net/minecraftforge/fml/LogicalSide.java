// Stand-in for FML's net.minecraftforge.fml.LogicalSide (CLIENT / SERVER).
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isServer() {
        return this == SERVER;
    }

    public boolean isClient() {
        return this == CLIENT;
    }
}
