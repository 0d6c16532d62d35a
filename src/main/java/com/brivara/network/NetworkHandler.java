package com.brivara.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络通道注册与包注册中心。
 * <p>
 * 管理 BrivaRa 的所有网络包注册、编码、解码和处理器绑定。
 * 使用 Forge {@link SimpleChannel} 实现客户端-服务器双向通信。
 * <p>
 * <b>通道配置：</b>
 * <ul>
 *   <li>通道名称：{@code brivara:main}</li>
 *   <li>协议版本：{@code "1"}（版本不匹配时连接拒绝）</li>
 * </ul>
 * <p>
 * <b>已注册的包类型：</b>
 * <ul>
 *   <li>{@link SyncDpsPacket} - S2C，同步伤害排行榜数据</li>
 *   <li>{@link ResetDpsPacket} - C2S，请求清除伤害数据</li>
 * </ul>
 */
public class NetworkHandler {

    /** 协议版本号，双方版本不一致时连接被拒绝 */
    private static final String PROTOCOL_VERSION = "1";
    /** 通道名称，对应网络包路由的标识符 */
    private static final String CHANNEL_NAME = "main";

    /** 自增的包 ID，确保每个网络包类型分配唯一的 discriminator */
    private static int nextId = 0;

    /** 网络通道单例，用于发送数据包 */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("brivara", CHANNEL_NAME),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * 注册所有网络包类型。
     * <p>
     * 每个包类型分配一个唯一的 discriminator（递增 ID），
     * 并指定该包的传输方向。
     */
    public static void register() {
        // S2C：服务器向客户端推送排行榜数据
        INSTANCE.registerMessage(nextId++,
                SyncDpsPacket.class, SyncDpsPacket::encode, SyncDpsPacket::new,
                SyncDpsPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // C2S：客户端请求清除伤害数据
        INSTANCE.registerMessage(nextId++,
                ResetDpsPacket.class, ResetDpsPacket::encode, ResetDpsPacket::new,
                ResetDpsPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }
}
