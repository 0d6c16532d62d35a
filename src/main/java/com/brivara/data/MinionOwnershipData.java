/*
 * Keeps a saved map from each minion UUID to its owner UUID in a ConcurrentHashMap, reached
 * through get under DATA_NAME. The tag constructor rebuilds the map from the "ownership" list that
 * m_7176_ writes. That list holds one compound per entry with "minion" and "owner" keys, so
 * reading and writing must keep the same key names. Every mutator calls m_77762_ after changing
 * the map.
 */
package com.brivara.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

// 召唤物所属映射存档，记录每个召唤物和它的主人
public class MinionOwnershipData extends SavedData {

    private static final String DATA_NAME = "brivara_minion_ownership";

    // 召唤物UUID -> 主人UUID
    private final Map<UUID, UUID> ownership = new ConcurrentHashMap<>();

    // 获取或创建存档
    public static MinionOwnershipData get(ServerLevel level) {
        // Passes the no-arg constructor for an empty map and the tag constructor for reading saved
        // entries, both under DATA_NAME.
        return level.m_8895_().m_164861_(
            MinionOwnershipData::new, MinionOwnershipData::new, DATA_NAME);
    }

    public MinionOwnershipData() {}

    // 从NBT加载
    public MinionOwnershipData(CompoundTag tag) {
        ListTag list = tag.m_128437_("ownership", 10); // ownership: [{minion, owner}]
        for (Tag t : list) {
            // Each list element is cast to CompoundTag, and a later entry with the same minion
            // UUID overwrites an earlier one.
            CompoundTag entry = (CompoundTag) t;
            UUID minion = entry.m_128342_("minion");
            UUID owner = entry.m_128342_("owner");
            ownership.put(minion, owner);
        }
    }

    // 保存到NBT
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        ownership.forEach((minion, owner) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("minion", minion);
            entry.m_128362_("owner", owner);
            list.add(entry);
        });
        tag.m_128365_("ownership", list);
        return tag;
    }

    // 添加召唤物归属
    public void addOwnership(UUID minionId, UUID ownerId) {
        ownership.put(minionId, ownerId);
        m_77762_();
    }

    // 通过召唤物UUID查找主人
    public UUID getOwner(UUID minionId) {
        // Returns null for a minion with no recorded owner; EntityOwnershipListener uses that to
        // detect new minions.
        return ownership.get(minionId);
    }

    // 移除召唤物归属
    public void removeMinion(UUID minionId) {
        ownership.remove(minionId);
        m_77762_();
    }

    // 移除某主人的所有召唤物
    public void removeAllForOwner(UUID ownerId) {
        // Removes every entry whose owner equals ownerId through the map's live values view, and
        // calls m_77762_ even when nothing matched.
        ownership.values().removeIf(v -> v.equals(ownerId));
        m_77762_();
    }

    // 获取全部映射
    public Map<UUID, UUID> getAll() {
        // Returns a copy, so callers can iterate or change it without touching the stored map.
        return new HashMap<>(ownership);
    }
}
