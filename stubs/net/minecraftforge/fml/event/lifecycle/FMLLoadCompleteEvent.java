// Stand-in for FML's net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent (posted by the host on the mod bus).
package net.minecraftforge.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
    public FMLLoadCompleteEvent() {
    }
}
