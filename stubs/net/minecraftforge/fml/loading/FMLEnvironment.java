// Stand-in for FML's net.minecraftforge.fml.loading.FMLEnvironment (this run is the client dist, deobfuscated names off).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
    public static final String naming = "srg";
    public static final boolean production = true;
}
