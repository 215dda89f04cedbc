// Stand-in for FML's net.minecraftforge.fml.ModLoadingContext (one mod, zenkaiextra; registerConfig loads/saves the spec's file under FMLPaths.CONFIGDIR).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        return ModList.get().getModContainerById(getActiveNamespace()).orElse(null);
    }

    public String getActiveNamespace() {
        // Always this one id here, unlike FML, which gives the active container's namespace.
        return "zenkaiextra";
    }

    public IEventBus getModEventBus() {
        return FMLJavaModLoadingContext.get().getModEventBus();
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, getActiveNamespace() + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        for (ModConfig c : configs) {
            if (c.getFileName().equals(fileName)) {
                throw new IllegalStateException("Config file " + fileName + " is registered twice");
            }
        }
        ModConfig config = new ModConfig(type, spec, getActiveContainer(), fileName);
        configs.add(config);
        ModContainer container = getActiveContainer();
        if (container != null) container.addConfig(config);
        // The file is read at registration here, while FML reads configs later during mod loading.
        config.load();
    }

    /** Every config registered so far (read by the host and tests). */
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
