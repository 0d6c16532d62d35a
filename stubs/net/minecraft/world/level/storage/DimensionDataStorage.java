// Stand-in for Minecraft's saved-data storage. The world save is kept as tags in memory: save() writes
// every loaded data into its tag and drops the objects, so the next m_164861_ loads them back.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> loaded = new LinkedHashMap<>();
    private final Map<String, CompoundTag> saved = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) loaded.computeIfAbsent(name, n -> saved.containsKey(n) ? load.apply(saved.get(n)) : create.get());
    }

    public Map<String, CompoundTag> save() {
        loaded.forEach((name, data) -> saved.put(name, data.m_7176_(new CompoundTag())));
        loaded.clear();
        return saved;
    }
}
