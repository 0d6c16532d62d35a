package com.brivara.kubejs;

import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingsEvent;

/**
 * KubeJS 插件入口，注册 DpsAPI 到 KubeJS 脚本系统。
 * <p>
 * 注册后，脚本可通过全局变量 {@code brivara} 访问 BrivaRa 数据。
 * <p>
 * 通过 {@link DpsAPIBindings} 暴露以下方法：
 * <ul>
 *   <li>{@code getPlayerTotalDamage(uuid)} - 获取玩家总伤害</li>
 *   <li>{@code getPlayerDps(uuid)} - 获取玩家 DPS</li>
 *   <li>{@code getRankedGroups()} - 获取排行榜快照</li>
 *   <li>{@code getTotalDamage()} - 获取全服总伤害</li>
 *   <li>{@code getTotalDps()} - 获取全服总 DPS</li>
 *   <li>{@code isInCombat()} - 是否在战斗中</li>
 *   <li>{@code resetAll()} - 清除所有数据</li>
 *   <li>{@code resetPlayer(uuid)} - 清除单个玩家数据</li>
 *   <li>{@code recordDamage(...)} - 手动录入伤害</li>
 * </ul>
 */
public class BrivaRaKubeJSPlugin extends KubeJSPlugin {

    @Override
    public void registerBindings(BindingsEvent event) {
        event.add("brivara", new DpsAPIBindings());
    }
}
