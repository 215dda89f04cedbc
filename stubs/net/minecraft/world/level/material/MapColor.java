// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor (plain; no game logic).
package net.minecraft.world.level.material;

/**
 * Only ids 0 to 11 are defined here, far fewer colors than Minecraft has.
 */
public class MapColor {
    public final int f_283871_;
    public final int f_283805_;
    private MapColor(int id, int col) { this.f_283805_ = id; this.f_283871_ = col; }
    public static final MapColor f_283808_ = new MapColor(0, 0);
    public static final MapColor f_283750_ = new MapColor(1, 0x7FB238);
    public static final MapColor f_283761_ = new MapColor(2, 0xF7E9A3);
    public static final MapColor f_283765_ = new MapColor(3, 0xC7C7C7);
    public static final MapColor f_283772_ = new MapColor(4, 0xFF0000);
    public static final MapColor f_283798_ = new MapColor(5, 0xA0A0FF);
    public static final MapColor f_283820_ = new MapColor(6, 0xA7A7A7);
    public static final MapColor f_283824_ = new MapColor(7, 0x007C00);
    public static final MapColor f_283832_ = new MapColor(8, 0xFFFFFF);
    public static final MapColor f_283843_ = new MapColor(9, 0xA4A8B8);
    public static final MapColor f_283913_ = new MapColor(10, 0x976D4D);
    public static final MapColor f_283927_ = new MapColor(11, 0x707070);
}
