// Stand-in for Minecraft's com.mojang.blaze3d.platform.Lighting (no-op).
package com.mojang.blaze3d.platform;


public class Lighting {
    /** setupForFlatItems */
    public static void m_84930_() { }
    /** setupFor3DItems */
    public static void m_84931_() { }
    /** setupForEntityInInventory */
    public static void m_166384_() { }
}
