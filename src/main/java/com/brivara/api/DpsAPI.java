/*
 * Provides a static facade over the DpsManager singleton. Other code can plug in one function that
 * maps an entity to an owner UUID, query per-player and total damage, DPS and combat state, reset
 * tallies, and feed damage that arrives outside the event path. The resolver is attached to
 * Forge's event bus from a static initializer, so it only handles
 * DamageAttribution.EntityOwnershipEvent once this class has been initialized. It fills in an
 * owner only when the event still has none. Queries and controls forward to
 * DpsManager.getInstance() after null guards.
 */
package com.brivara.api;

import com.brivara.damage.DamageAttribution;
import com.brivara.damage.DpsManager;
import com.brivara.damage.PlayerDamageGroup;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;

/**
 * DPS Meter 公开开发者 API.
 *
 * 其他 Mod 通过此类接入 DPS 统计系统，或查询现有统计数据。
 *
 * <h3>注册归属解析器</h3>
 * <pre>
 * DpsAPI.registerOwnershipResolver(entity -> {
 *     if (entity instanceof MyMinionEntity minion) {
 *         return minion.getSummonerUUID();
 *     }
 *     return null;
 * });
 * </pre>
 *
 * <h3>查询 DPS</h3>
 * <pre>
 * float dps = DpsAPI.getPlayerDps(playerUUID);
 * float total = DpsAPI.getTotalDps();
 * float totalDamage = DpsAPI.getTotalDamage();
 * </pre>
 *
 * <h3>查询排行</h3>
 * <pre>
 * List<PlayerDamageGroup> ranked = DpsAPI.getRankedGroups();
 * </pre>
 */
public class DpsAPI {

    // ==================== 核心解析器 ====================

    /**
     * 全局自定义归属解析器。
     * 返回非 null UUID 表示该实体的归属已确定；返回 null 表示此解析器无法处理该实体。
     */
    private static Function<Entity, UUID> customOwnershipResolver;

    static {
        // 事件尚未确定归属时，交由自定义解析器设置归属
        MinecraftForge.EVENT_BUS.addListener((DamageAttribution.EntityOwnershipEvent event) -> {
            // An owner already set on the event is left untouched, so the custom resolver only
            // acts as a fallback.
            if (event.getOwnerId() != null) return;
            if (customOwnershipResolver != null) {
                // The resolver receives the event's entity; a null answer leaves the owner unset.
                UUID uuid = customOwnershipResolver.apply(event.getEntity());
                if (uuid != null) {
                    event.setOwnerId(uuid);
                }
            }
        });
    }

    /**
     * 注册全局自定义归属解析器。
     * 再次调用会替换之前注册的解析器。
     */
    public static void registerOwnershipResolver(Function<Entity, UUID> resolver) {
        // Null is refused, so once a resolver is registered it can be swapped but never removed.
        if (resolver == null) throw new IllegalArgumentException("Ownership resolver cannot be null");
        customOwnershipResolver = resolver;
    }

    // ==================== 查询 ====================

    public static float getPlayerTotalDamage(UUID playerId) {
        // A null id, or a player with no damage group in the manager's map, yields 0 instead of
        // throwing; getPlayerDps follows the same pattern.
        if (playerId == null) return 0f;
        PlayerDamageGroup group = DpsManager.getInstance().getGroups().get(playerId);
        return group != null ? group.getTotalDamage() : 0f;
    }

    public static float getPlayerDps(UUID playerId) {
        if (playerId == null) return 0f;
        PlayerDamageGroup group = DpsManager.getInstance().getGroups().get(playerId);
        return group != null ? group.getDps() : 0f;
    }

    public static List<PlayerDamageGroup> getRankedGroups() {
        return DpsManager.getInstance().getSortedGroups();
    }

    public static float getTotalDamage() {
        return DpsManager.getInstance().getTotalDamage();
    }

    public static float getTotalDps() {
        return DpsManager.getInstance().getTotalDps();
    }

    public static boolean isInCombat() {
        return DpsManager.getInstance().isInCombat();
    }

    // ==================== 控制 ====================

    public static void resetAll() {
        DpsManager.getInstance().resetAll();
    }

    public static void resetPlayer(UUID playerId) {
        // A null id is ignored rather than passed to the manager.
        if (playerId == null) return;
        DpsManager.getInstance().resetPlayer(playerId);
    }

    // ==================== 伤害注册（手动） ====================

    /**
     * 手动记录伤害（适用于不经过原版事件系统的伤害来源）。
     */
    public static void recordDamage(UUID targetId, UUID attackerId, String attackerName,
                                     @Nullable UUID ownerId, float damage, String sourceName,
                                     boolean isCritical) {
        // Calls without a target or an attacker are dropped silently; ownerId may be null and is
        // forwarded as is.
        if (targetId == null || attackerId == null) return;
        // Only damage in (0, 100,000,000] is forwarded. For example, 0 or 2e8 is discarded, while
        // 150.5 is recorded.
        if (damage <= 0f || damage > 100_000_000f) return;
        DpsManager.getInstance().recordDamage(targetId, attackerId, attackerName, ownerId, damage, sourceName, isCritical);
    }
}
