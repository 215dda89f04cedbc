// Stand-in for FML's net.minecraftforge.fml.ModList (loaded: minecraft, forge, zenkaiextra, dragonminez, geckolib).
package net.minecraftforge.fml;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /** Mod id to version. */
    private final Map<String, String> mods = new ConcurrentHashMap<>();
    private final Map<String, ModContainer> containers = new ConcurrentHashMap<>();

    /**
     * Only these five ids, with fixed versions, count as loaded here, unlike FML, which lists the
     * mods it found.
     */
    private ModList() {
        mods.put("minecraft", "1.20.2");
        mods.put("forge", "48.1.0");
        mods.put("zenkaiextra", "1.0.0");
        mods.put("dragonminez", "1.0.0");
        mods.put("geckolib", "4.2.4");
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public int size() {
        return mods.size();
    }

    public List<IModInfo> getMods() {
        return mods.keySet().stream().sorted().map(id -> getModContainerById(id).get().getModInfo()).toList();
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        if (!isLoaded(modId)) return Optional.empty();
        return Optional.of(containers.computeIfAbsent(modId, id -> new ModContainer(id, mods.get(id))));
    }

    public IModFileInfo getModFileById(String modId) {
        if (!isLoaded(modId)) return null;
        return getModContainerById(modId).get().getModInfo().getOwningFile();
    }
}
