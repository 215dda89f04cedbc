// Stand-in for FML's net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent (posted by the host on the mod bus).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {
    }
}
