// Stand-in for FML's net.minecraftforge.fml.ModContainer (id, info, configs of one loaded mod).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.language.ModInfo;

public class ModContainer {
    private final String modId;
    private final IModInfo info;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, String version) {
        this.modId = modId;
        this.info = new ModInfo(modId, version);
    }

    public String getModId() {
        return modId;
    }

    public String getNamespace() {
        return modId;
    }

    public IModInfo getModInfo() {
        return info;
    }

    public void addConfig(ModConfig config) {
        // Appends every config; Forge keeps one per type, so a later one replaces the earlier.
        configs.add(config);
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
