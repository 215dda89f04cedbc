// Stand-in for Forge's net.minecraftforge.fluids.FluidType (plain).
package net.minecraftforge.fluids;

public class FluidType {
    /**
     * The properties are ignored; Forge reads them.
     */
    public FluidType(Properties properties) {
    }

    public static final class Properties {
        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }
    }
}
