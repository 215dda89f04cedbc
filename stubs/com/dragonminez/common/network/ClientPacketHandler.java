// Stand-in for DragonMineZ's com.dragonminez.common.network.ClientPacketHandler (plain; no game logic).
package com.dragonminez.common.network;

public class ClientPacketHandler {
    public static void handleMeleeAnimationPacket(int a0, String a1, boolean a2, float a3) { }
    public static void handleStatsSyncPacket(int a0, net.minecraft.nbt.CompoundTag a1) { }

}
