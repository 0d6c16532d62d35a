/*
 * Persists per-player lifetime totals of damage, hits and critical hits, keyed by player UUID.
 * recordDps creates a PlayerStats on a player's first hit and adds to it. m_7176_ writes one
 * compound per player under "stats", and the tag constructor reads the same keys back. The crit
 * rate is derived from the totals in getCritRate and is never stored.
 */
package com.brivara.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 玩家终生伤害统计存档（SavedData）
 * 记录每个玩家的终生累计伤害
 * 数据持久化到世界存档
 */
public class PlayerLifetimeStats extends SavedData {

    private static final String DATA_NAME = "brivara_lifetime_stats";

    // 玩家 UUID → 终生伤害统计
    private final Map<UUID, PlayerStats> stats = new ConcurrentHashMap<>();

    /**
     * 获取或创建存档实例
     */
    public static PlayerLifetimeStats get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            PlayerLifetimeStats::new,
            PlayerLifetimeStats::new,
            DATA_NAME
        );
    }

    public PlayerLifetimeStats() {
    }

    public PlayerLifetimeStats(CompoundTag tag) {
        ListTag list = tag.m_128437_("stats", 10);
        for (Tag t : list) {
            CompoundTag entry = (CompoundTag) t;
            PlayerStats ps = new PlayerStats();
            ps.lifetimeDamage = entry.m_128457_("lifetimeDamage");
            ps.totalHits = entry.m_128451_("totalHits");
            ps.totalCrits = entry.m_128451_("totalCrits");
            UUID playerId = entry.m_128342_("playerId");
            stats.put(playerId, ps);
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        stats.forEach((playerId, ps) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("playerId", playerId);
            entry.m_128350_("lifetimeDamage", ps.lifetimeDamage);
            entry.m_128405_("totalHits", ps.totalHits);
            entry.m_128405_("totalCrits", ps.totalCrits);
            list.add(entry);
        });
        tag.m_128365_("stats", list);
        return tag;
    }

    /**
     * 记录一次伤害
     */
    public void recordDps(UUID playerId, float damage, boolean isCritical) {
        // The entry is created on the first hit, so a player appears only after dealing damage;
        // three calls with 4, 6 and 2 damage, one of them critical, leave 12.0 damage, 3 hits and
        // 1 crit.
        PlayerStats ps = stats.computeIfAbsent(playerId, k -> new PlayerStats());
        ps.lifetimeDamage += damage;
        ps.totalHits++;
        if (isCritical) ps.totalCrits++;
        m_77762_();
    }

    /**
     * 获取玩家终生统计
     */
    public PlayerStats getStats(UUID playerId) {
        // An unknown player gets a new zero PlayerStats that is not stored, so changing its fields
        // has no effect on the saved data.
        return stats.getOrDefault(playerId, new PlayerStats());
    }

    /**
     * 单个玩家的终生统计数据
     */
    public static class PlayerStats {
        public float lifetimeDamage;
        public int totalHits;
        public int totalCrits;

        /**
         * 暴击率（0-100）
         */
        public float getCritRate() {
            // With no hits the rate is 0, which avoids a 0/0 float division giving NaN.
            if (totalHits <= 0) return 0;
            // The cast to float comes before the division, so 1 crit in 3 hits gives 33.33 rather
            // than the 0 that integer division would give.
            return (float) totalCrits / totalHits * 100f;
        }
    }
}
