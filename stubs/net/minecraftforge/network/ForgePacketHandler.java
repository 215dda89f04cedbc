// Stand-in for Forge's net.minecraftforge.network.ForgePacketHandler (mixin target; registry sync is not rebuilt).
package net.minecraftforge.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;

public class ForgePacketHandler {
    public ForgePacketHandler() {
    }

    /** Where Forge drops the connection when the server's registries do not match (the mixin redirects the disconnect). */
    static void handleRegistryLoading(Connection connection, Component reason) {
        connection.m_129507_(reason);
    }
}
