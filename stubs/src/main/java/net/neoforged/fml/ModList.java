package net.neoforged.fml;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for FML's ModList: the ids of the mods the loader has loaded.
 */
public final class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = modIds;
    }

    /**
     * Called by the loader once it knows which mods are present.
     */
    public static ModList of(String... modIds) {
        instance = new ModList(Set.of(modIds));
        return instance;
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    public List<String> getModIds() {
        return List.copyOf(modIds);
    }
}
