// Stand-in for Minecraft's NBT: named values (floats, ints, UUIDs and nested tags).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** The list under key, or an empty one; only lists of compounds (type 10) are kept here. */
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    public UUID m_128342_(String key) { return (UUID) values.get(key); }
    public void m_128362_(String key, UUID value) { values.put(key, value); }
    public Tag m_128365_(String key, Tag value) { values.put(key, value); return value; }
    public float m_128457_(String key) { return values.get(key) instanceof Float f ? f : 0f; }
    public void m_128350_(String key, float value) { values.put(key, value); }
    public int m_128451_(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public void m_128405_(String key, int value) { values.put(key, value); }

    @Override
    public String toString() {
        return values.toString();
    }
}
