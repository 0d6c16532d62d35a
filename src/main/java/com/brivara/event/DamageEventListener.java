/*
 * Turns each LivingDamageEvent into DPS records and pushes them to players. onLivingDamage
 * resolves who dealt the damage and caps the amount. It then records the hit in DpsManager for the
 * fight, and as lifetime stats for the owner or else the attacker, before calling broadcastSync.
 * broadcastSync, forceBroadcastSync, markSent and the logout handler share two static values: a 50
 * ms throttle timestamp and the last data version each player received. A player therefore gets a
 * packet only when the version has moved since their last one.
 */
package com.brivara.event;

import com.brivara.BrivaRaMod;
import com.brivara.damage.DamageAttribution;
import com.brivara.damage.DpsManager;
import com.brivara.network.NetworkHandler;
import com.brivara.network.SyncDpsPacket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DamageEventListener {

    // 每个玩家的上次同步版本号，版本没变则跳过
    private static final Map<UUID, Integer> lastSentVersion = new ConcurrentHashMap<>();

    // 同步限流：50ms 批量推送
    private static long lastBroadcastTime = 0;

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        // 解析伤害来源
        DamageAttribution.AttributionResult result = DamageAttribution.resolve(event);
        // Damage the attribution cannot place is neither recorded nor broadcast.
        if (result == null) return;

        // 计算有效伤害
        float damage = Math.min(event.getAmount(),
            event.getEntity().m_21223_() + event.getEntity().m_6103_());

        // The cap above keeps overkill out of the totals: a hit of 20 against a target whose
        // m_21223_() plus m_6103_() is 6 records 6.
        UUID targetId = event.getEntity().m_20148_();

        // 记录 DPS 数据
        DpsManager mgr = DpsManager.getInstance();
        mgr.recordDamage(
            targetId,
            result.attackerId,
            result.attackerName,
            result.ownerId,
            damage,
            result.sourceName,
            result.isCritical
        );
        // 终生（lifetime）统计归因到所有者；没有所有者时归到攻击者本身
        UUID statOwner = (result.ownerId != null) ? result.ownerId : result.attackerId;
        var level = event.getEntity().m_9236_();
        // recordLifetimeStats takes a ServerLevel, so on any other level only the fight record is
        // kept.
        if (level instanceof ServerLevel serverLevel) {
            mgr.recordLifetimeStats(statOwner, damage, result.isCritical, serverLevel);
        }

        // 批量推送到客户端
        broadcastSync();
    }

    /** Forces a sync broadcast regardless of rate limit. */
    public static void forceBroadcastSync() {
        // Zeroing the timestamp lets the throttle pass, but players already at the current version
        // are still skipped.
        lastBroadcastTime = 0;
        broadcastSync();
    }

    private static void broadcastSync() {
        long now = System.currentTimeMillis();
        // Calls within 50 ms of the last accepted one are dropped, not queued. With the last call
        // at 1000 ms, a call at 1030 returns and one at 1050 sends. A dropped change goes out with
        // a later call.
        if (now - lastBroadcastTime < 50) return;
        lastBroadcastTime = now;

        DpsManager mgr = DpsManager.getInstance();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The timestamp is already updated at this point, so a null server still uses up the 50 ms
        // window.
        if (server == null) {
            BrivaRaMod.LOGGER.warn("broadcastSync: server is null");
            return;
        }

        int version = mgr.getDataVersion();
        int sent = 0;
        int skipped = 0;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // 版本没变，跳过
            Integer last = lastSentVersion.get(player.m_20148_());
            // A player without an entry always gets a packet.
            if (last != null && last == version) {
                skipped++;
                continue;
            }

            // The packet is built per player because fromServer takes the receiving player's UUID.
            SyncDpsPacket packet = SyncDpsPacket.fromServer(mgr, player.m_20148_());
            NetworkHandler.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                packet
            );
            lastSentVersion.put(player.m_20148_(), version);
            sent++;
        }
        if (sent > 0) {
            BrivaRaMod.LOGGER.debug("broadcastSync: sent={}, skipped={}, version={}, entries={}",
                sent, skipped, version, mgr.getSortedGroups().size());
        }
    }

    /**
     * 供外部调用，标记某个客户端已同步到最新版本
     */
    public static void markSent(UUID playerId, int version) {
        // PlayerJoinListener calls this after sending a login snapshot, so that player is skipped
        // until the version changes.
        lastSentVersion.put(playerId, version);
    }

    /**
     * 玩家登出，清理其 lastSentVersion 记录，防止内存泄漏。
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        lastSentVersion.remove(event.getEntity().m_20148_());
    }
}
