// Stand-in for Minecraft's com.mojang.blaze3d.platform.Lighting (no-op).
package com.mojang.blaze3d.platform;

import org.joml.Matrix4f;

public class Lighting {
    /** setupNetherLevel */
    public static void m_252995_(Matrix4f m) { }
    /** setupLevel */
    public static void m_253007_(Matrix4f m) { }
    /** setupForFlatItems */
    public static void m_84930_() { }
    /** setupFor3DItems */
    public static void m_84931_() { }
    /** setupForEntityInInventory */
    public static void m_166384_() { }
}
