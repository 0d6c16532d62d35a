package com.brivara.network;

import com.brivara.damage.DpsManager;
import com.brivara.event.DamageEventListener;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * C2S 网络包：请求清除所有伤害数据。
 * <p>
 * 客户端发送此包以触发 {@link DpsManager#resetAll()} 清空所有战斗统计数据。
 * 重置完成后通过 {@link SyncDpsPacket} 向所有在线玩家发送重置后的数据，
 * 使客户端 HUD 立即更新显示。
 */
public class ResetDpsPacket {

    /** 无参构造函数（空载荷，仅用于发送触发信号） */
    public ResetDpsPacket() {
    }

    /**
     * 解码构造函数（网络接收端调用）。
     * <p>
     * 此包不携带任何数据，因此无需读取。
     *
     * @param buf 网络字节缓冲区（未使用）
     */
    public ResetDpsPacket(FriendlyByteBuf buf) {
        // 此包无数据载荷
    }

    /**
     * 编码为字节缓冲区。
     * <p>
     * 此包不携带任何数据，因此编码操作为空。
     *
     * @param buf 网络字节缓冲区（未使用）
     */
    public void encode(FriendlyByteBuf buf) {
        // 此包无数据载荷，编码操作为空
    }

    /**
     * 服务端处理器：执行全局数据重置。
     * <p>
     * 在服务端主线程中执行以下操作（发送者须为管理员，即权限等级 2，否则忽略此包）：
     * <ol>
     *   <li>调用 {@link DpsManager#resetAll()} 清空所有伤害数据</li>
     *   <li>若发送者（ServerPlayer）及其服务器存在，向所有在线玩家发送 {@link SyncDpsPacket}</li>
     *   <li>通过 {@link DamageEventListener#markSent} 记录每个玩家已发送的数据版本号</li>
     * </ol>
     *
     * @param ctx 网络上下文，包含发送者的 ServerPlayer 引用
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !player.m_20310_(2)) return;
            // 清空所有伤害数据
            DpsManager mgr = DpsManager.getInstance();
            mgr.resetAll();
            // 通知所有在线玩家，并记录已发送的数据版本号
            if (player.f_8924_ != null) {
                player.f_8924_.m_6846_().m_11314_().forEach(p -> {
                    SyncDpsPacket packet = SyncDpsPacket.fromServer(mgr, p.m_20148_());
                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
                    DamageEventListener.markSent(p.m_20148_(), mgr.getDataVersion());
                });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
