package com.brivara.kubejs;

import com.brivara.api.DpsAPI;
import com.brivara.damage.PlayerDamageGroup;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * DpsAPI 的 KubeJS 绑定实现，以全局变量 {@code brivara} 暴露给脚本。
 * <p>
 * <b>API 方法一览：</b>
 * <table>
 *   <tr><th>方法</th><th>描述</th></tr>
 *   <tr><td>getPlayerTotalDamage(uuid)</td><td>获取玩家总伤害</td></tr>
 *   <tr><td>getPlayerDps(uuid)</td><td>获取玩家 DPS</td></tr>
 *   <tr><td>getRankedGroups()</td><td>获取排行榜快照</td></tr>
 *   <tr><td>getTotalDamage()</td><td>获取全服总伤害</td></tr>
 *   <tr><td>getTotalDps()</td><td>获取全服总 DPS</td></tr>
 *   <tr><td>isInCombat()</td><td>是否在战斗中</td></tr>
 *   <tr><td>resetAll()</td><td>清除所有数据</td></tr>
 *   <tr><td>resetPlayer(uuid)</td><td>清除单个玩家数据</td></tr>
 *   <tr><td>recordDamage(...)</td><td>手动录入伤害</td></tr>
 * </table>
 */
public class DpsAPIBindings {

    /** 获取玩家总伤害。 */
    public float getPlayerTotalDamage(UUID playerId) {
        return DpsAPI.getPlayerTotalDamage(playerId);
    }

    /** 获取玩家 DPS。 */
    public float getPlayerDps(UUID playerId) {
        return DpsAPI.getPlayerDps(playerId);
    }

    /** 获取排行榜快照。 */
    public List<PlayerDamageGroup> getRankedGroups() {
        return DpsAPI.getRankedGroups();
    }

    /** 获取全服总伤害。 */
    public float getTotalDamage() {
        return DpsAPI.getTotalDamage();
    }

    /** 获取全服总 DPS。 */
    public float getTotalDps() {
        return DpsAPI.getTotalDps();
    }

    /** 是否在战斗中。 */
    public boolean isInCombat() {
        return DpsAPI.isInCombat();
    }

    /** 清除所有数据。 */
    public void resetAll() {
        DpsAPI.resetAll();
    }

    /** 清除单个玩家数据。 */
    public void resetPlayer(UUID playerId) {
        DpsAPI.resetPlayer(playerId);
    }

    /**
     * 手动录入一条伤害事件。
     *
     * @param targetId     目标实体 UUID
     * @param attackerId   攻击者 UUID（实体 ID）
     * @param attackerName 攻击者名称
     * @param ownerId      召唤物主人 UUID（非召唤物传 null）
     * @param damage       伤害值
     * @param sourceName   伤害类型名
     * @param isCritical   是否暴击
     */
    public void recordDamage(UUID targetId, UUID attackerId, String attackerName,
                             @Nullable UUID ownerId, float damage, String sourceName, boolean isCritical) {
        DpsAPI.recordDamage(targetId, attackerId, attackerName, ownerId, damage, sourceName, isCritical);
    }
}
