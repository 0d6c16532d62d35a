/*
 * Sends each logging-in player a DPS snapshot at once. It then records the current data version
 * through DamageEventListener.markSent, so the next broadcastSync skips that player until
 * DpsManager's version changes.
 */
package com.brivara.event;

import com.brivara.damage.DpsManager;
import com.brivara.network.NetworkHandler;
import com.brivara.network.SyncDpsPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerJoinListener {
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Any entity that is not a ServerPlayer gets no packet and no version mark.
        if (event.getEntity() instanceof ServerPlayer player) {
            DpsManager mgr = DpsManager.getInstance();
            // 推送当前 DPS 排名快照
            SyncDpsPacket packet = SyncDpsPacket.fromServer(mgr, player.m_20148_());
            NetworkHandler.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                packet
            );
            // 标记版本号，防止下次 broadcastSync 重复发送
            DamageEventListener.markSent(player.m_20148_(), mgr.getDataVersion());
        }
    }
}
