/*
 * Builds a per-viewer damage leaderboard snapshot on the server, sends it over the network, and
 * passes it to ClientDataManager on the client. fromServer reads DpsManager and Config, builds a
 * list of PlayerEntry rows sorted by share, and wraps them with the data version, the progress-bar
 * flag and the viewer's combat state. encode writes that snapshot to the buffer, and the
 * FriendlyByteBuf constructor reads it back in exactly the same order. PlayerEntry and MinionEntry
 * each carry their own matching encode and decode pair, nested inside the packet's layout. handle
 * only acts on the client side, where it queues the cache update on the client thread.
 */
package com.brivara.network;

import com.brivara.client.ClientDataManager;
import com.brivara.config.Config;
import com.brivara.damage.DpsManager;
import com.brivara.damage.EntityDamageTracker;
import com.brivara.damage.PlayerDamageGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C 网络包：将服务器端的伤害排行榜数据同步到客户端。
 * <p>
 * 客户端接收后更新 {@link ClientDataManager} 中的缓存数据。
 * <p>
 * <b>数据内容：</b>
 * <ul>
 *   <li>{@link PlayerEntry}：排行榜中单个玩家/召唤物的完整统计数据</li>
 *   <li>dataVersion：数据版本号，用于去重（避免重复发送相同数据）</li>
 *   <li>showProgressBar：是否显示占比进度条（条目数达到 2 个及以上时为 true）</li>
 *   <li>合并视图（MinionEntry）：玩家与召唤物的战斗统计合并展示</li>
 * </ul>
 * <p>
 * <b>多人战斗：</b>使用合并视图（只显示玩家条目，召唤物数据附在玩家条目中）。
 * 单人战斗时只显示查看者自己的条目，可包含召唤物独立条目。
 */
public class SyncDpsPacket {

    /** 数据版本号，来自 {@link DpsManager#getDataVersion()}，用于去重 */
    private final int dataVersion;
    /** 排行榜条目列表，每个条目对应一个玩家的完整统计数据 */
    private final List<PlayerEntry> entries;
    /** 是否显示占比进度条 */
    private final boolean showProgressBar;
    /** 接收者当前是否处于战斗状态 */
    private final boolean inCombat;

    /**
     * 完整构造函数，用于服务器端创建包实例。
     *
     * @param dataVersion      数据版本号，用于去重
     * @param entries          排行榜条目列表（已按占比降序排序）
     * @param showProgressBar  是否显示占比进度条
     * @param inCombat         接收者是否处于战斗状态
     */
    public SyncDpsPacket(int dataVersion, List<PlayerEntry> entries,
                         boolean showProgressBar, boolean inCombat) {
        // The entries list is stored as the caller's reference, so the order fromServer sorted it
        // into is the order the client receives.
        this.dataVersion = dataVersion;
        this.entries = entries;
        this.showProgressBar = showProgressBar;
        this.inCombat = inCombat;
    }

    /**
     * 解码构造函数（网络接收端调用）。
     * <p>
     * 从网络字节缓冲区依次读取：
     * <ol>
     *   <li>dataVersion（VarInt）</li>
     *   <li>showProgressBar（Boolean）</li>
     *   <li>inCombat（Boolean）</li>
     *   <li>entries 列表大小（VarInt），然后逐个解码每个 {@link PlayerEntry}</li>
     * </ol>
     *
     * @param buf 网络字节缓冲区
     */
    public SyncDpsPacket(FriendlyByteBuf buf) {
        // Reads must follow encode's write order exactly (version, bar flag, combat flag, count,
        // entries), or every later field is read from the wrong bytes.
        this.dataVersion = buf.m_130242_();
        this.showProgressBar = buf.readBoolean();
        this.inCombat = buf.readBoolean();
        int size = buf.m_130242_();
        // The size read from the buffer only sets the initial capacity; the loop then decodes
        // exactly that many PlayerEntry records.
        this.entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(new PlayerEntry(buf));
        }
    }

    /**
     * 编码为字节缓冲区。
     * <p>
     * 按解码顺序写入所有字段。发送端调用 {@code SimpleChannel.send} 时自动触发。
     *
     * @param buf 网络字节缓冲区
     */
    public void encode(FriendlyByteBuf buf) {
        // The entry count is written before the entries so the decoder knows how many PlayerEntry
        // records to read.
        buf.m_130130_(dataVersion);
        buf.writeBoolean(showProgressBar);
        buf.writeBoolean(inCombat);
        buf.m_130130_(entries.size());
        for (PlayerEntry e : entries) {
            e.encode(buf);
        }
    }

    /**
     * 客户端处理器：接收服务器数据并更新本地缓存。
     * <p>
     * 仅当接收侧为客户端时，通过 enqueueWork 调度到客户端线程，
     * 由 {@link ClientDataManager#updateData} 更新缓存。
     *
     * @param ctx 网络上下文，包含发送包的方向信息和客户端线程执行器
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The update is queued only when the receiving side is the client, so a copy that arrives
        // on the server does nothing.
        if (ctx.get().getDirection().getReceptionSide().isClient()) {
            ctx.get().enqueueWork(() -> {
                ClientDataManager.getInstance().updateData(this);
            });
        }
        // The packet is marked handled on both sides, including the branch that skips the update.
        ctx.get().setPacketHandled(true);
    }

    /** @return 数据版本号 */
    public int getDataVersion() {
        return dataVersion;
    }

    /** @return 排行榜条目列表 */
    public List<PlayerEntry> getEntries() {
        return entries;
    }

    /** @return 是否显示占比进度条 */
    public boolean showProgressBar() {
        return showProgressBar;
    }

    /** @return 接收者当前是否处于战斗状态 */
    public boolean isInCombat() {
        return inCombat;
    }

    /**
     * 从服务端数据管理器构建同步包。
     * <p>
     * <b>构建逻辑：</b>
     * <ol>
     *   <li>判断是否多人战斗（{@link DpsManager#isMultiPlayerFight()}）</li>
     *   <li>单人战斗：显示查看者自己的数据，可附加召唤物条目（如果 showMinionSideDps 开启）</li>
     *   <li>多人战斗：只显示处于战斗中的玩家条目（合并视图），每个条目聚合其召唤物数据</li>
     *   <li>按占比降序排序所有条目</li>
     * </ol>
     * <p>
     * showProgressBar 判定：当有 2 个及以上条目时显示进度条。
     *
     * @param manager  服务端伤害数据管理器
     * @param viewerId 当前查看者（接收方）的 UUID
     * @return 构建好的同步包实例
     */
    public static SyncDpsPacket fromServer(DpsManager manager, UUID viewerId) {
        // The config flag is read once per build and only affects the single-player branch.
        boolean showSide = Config.isShowMinionSideDps();
        List<PlayerDamageGroup> sorted = manager.getSortedGroups();
        List<PlayerEntry> entries = new ArrayList<>();

        // The two modes differ in which statistics they use: single-player rows use per-source
        // figures (getSource*), while multiplayer rows use per-player figures (getPlayer*) plus a
        // list of minions.
        if (!manager.isMultiPlayerFight()) {
            // 单人战斗：显示查看者自己单人条目 + 召唤物单独条目（如果开启）
            for (PlayerDamageGroup group : sorted) {
                // Only the viewer's own group is used; if the viewer has no group in the sorted
                // list, entries stays empty and the client receives an empty list.
                if (!group.getPlayerId().equals(viewerId)) continue;

                // 玩家独立条目
                float playerDmg = manager.getSourceDamage(viewerId);
                // A viewer with zero damage of their own gets no row, but their minions below can
                // still get rows, so a summoner-only fight can show minion rows with no player
                // row.
                if (playerDmg > 0) {
                    entries.add(new PlayerEntry(viewerId, group.getPlayerName(),
                            playerDmg, manager.getSourceDps(viewerId),
                            manager.getSourceHitCount(viewerId),
                            manager.getSourceCritCount(viewerId),
                            manager.getSourceMaxHit(viewerId),
                            manager.getSourceLastDamageTime(viewerId),
                            manager.getSourceShare(viewerId)));
                }

                // 召唤物独立条目（如果开启配置）
                if (showSide) {
                    // Each minion becomes a top-level row whose playerId field holds the minion's
                    // UUID and whose name comes from its tracker rather than the player.
                    for (Map.Entry<UUID, EntityDamageTracker> minionEntry :
                            group.getMinionTrackerMap().entrySet()) {
                        UUID minionId = minionEntry.getKey();
                        float minionDmg = manager.getSourceDamage(minionId);
                        // Minions with zero or negative damage are dropped so idle summons do not
                        // take up rows.
                        if (minionDmg <= 0) continue;
                        entries.add(new PlayerEntry(minionId,
                                minionEntry.getValue().getEntityName(),
                                minionDmg,
                                manager.getSourceDps(minionId),
                                manager.getSourceHitCount(minionId),
                                manager.getSourceCritCount(minionId),
                                manager.getSourceMaxHit(minionId),
                                manager.getSourceLastDamageTime(minionId),
                                manager.getSourceShare(minionId)));
                    }
                }
                // At most one group matches viewerId, so the loop stops after handling it.
                break;
            }
        } else {
            // 多人战斗：只显示处于战斗中的玩家条目，每个条目包含召唤物合并数据
            for (PlayerDamageGroup group : sorted) {
                // Players who are out of combat are left out even if they still hold damage from
                // earlier.
                if (!manager.isInCombat(group.getPlayerId())) continue;
                float share = manager.getPlayerShare(group.getPlayerId());
                // A zero share would render as an empty bar and adds nothing to the ranking, so
                // such players are skipped.
                if (share <= 0) continue;
                entries.add(buildMergedEntry(group, manager, share));
            }
        }

        // The flag is computed before sorting; sorting does not change the count. For example, one
        // player plus one minion row in single-player mode gives 2 rows, so the bar is shown.
        boolean showBar = entries.size() >= 2;
        // The comparator arguments are reversed (b before a) to sort by share in descending order.
        // For example, shares 0.3 and 0.7 end up ordered 0.7, 0.3.
        entries.sort((a, b) -> Float.compare(b.share, a.share));

        // The combat flag is checked for the viewer, not for any listed player, so it reflects the
        // receiving client's own state.
        return new SyncDpsPacket(manager.getDataVersion(), entries, showBar,
                manager.isInCombat(viewerId));
    }

    /**
     * 构建合并视图玩家条目。
     * <p>
     * 玩家条目使用玩家的伤害统计，其召唤物以 {@link MinionEntry} 列表附在条目中，
     * 每个召唤物带有各自的总伤害/DPS/命中/暴击。
     *
     * @param group   玩家伤害分组数据
     * @param manager 伤害管理器
     * @param share   该玩家的伤害占比
     * @return 带有召唤物合并视图的玩家条目
     */
    private static PlayerEntry buildMergedEntry(PlayerDamageGroup group,
                                                 DpsManager manager, float share) {
        // 構建召唤物合并视图条目列表
        List<MinionEntry> minions = new ArrayList<>();
        // Minion rows use the same zero-damage filter as in single-player mode, but keep only
        // name, damage, DPS, hits and crits, with no UUID.
        for (Map.Entry<UUID, EntityDamageTracker> me : group.getMinionTrackerMap().entrySet()) {
            UUID minionId = me.getKey();
            float minionDmg = manager.getSourceDamage(minionId);
            if (minionDmg <= 0) continue;
            minions.add(new MinionEntry(me.getValue().getEntityName(), minionDmg,
                    manager.getSourceDps(minionId), manager.getSourceHitCount(minionId),
                    manager.getSourceCritCount(minionId)));
        }

        // 召唤物数据通过 minions 列表单独传递
        UUID pid = group.getPlayerId();
        // The player's figures come from the getPlayer* methods, and the precomputed share passed
        // in is reused instead of being looked up again; the row's showBar is always true here.
        return new PlayerEntry(pid, group.getPlayerName(),
                manager.getPlayerDamage(pid),
                manager.getPlayerDps(pid),
                manager.getPlayerHitCount(pid),
                manager.getPlayerCritCount(pid),
                manager.getPlayerMaxHit(pid),
                manager.getPlayerLastDamageTime(pid),
                share, minions, true);
    }

    /**
     * 单个玩家/召唤物的排行榜条目数据。
     * <p>
     * 包含该条目的完整战斗统计：伤害总量、DPS、命中/暴击次数、最高单次伤害等。
     * 用于在 HUD 排行榜中渲染一行数据。
     */
    public static class PlayerEntry {
        /** 条目对应玩家（或召唤物）的 UUID */
        public final UUID playerId;
        /** 玩家/召唤物名称（用于 HUD 显示） */
        public final String playerName;
        /** 累计总伤害 */
        public final float totalDamage;
        /** 当前 DPS 值 */
        public final float dps;
        /** 总命中次数 */
        public final int hitCount;
        /** 总暴击次数 */
        public final int criticalCount;
        /** 单次最高伤害值 */
        public final float maxSingleDamage;
        /** 最后一次造成伤害的时间戳 */
        public final long lastDamageTime;
        /** 该条目的伤害占比，用于排序 */
        public final float share;
        /** 召唤物列表（单独条目时为空列表） */
        public final List<MinionEntry> minions;
        /** 是否显示占比进度条 */
        public final boolean showBar;

        /** 完整构造函数，含显示开关。 */
        public PlayerEntry(UUID playerId, String playerName,
                           float totalDamage, float dps,
                           int hitCount, int criticalCount,
                           float maxSingleDamage, long lastDamageTime,
                           float share, List<MinionEntry> minions, boolean showBar) {
            // The minions list is stored as given; the convenience constructors pass List.of(),
            // while decoding builds a new ArrayList.
            this.playerId = playerId;
            this.playerName = playerName;
            this.totalDamage = totalDamage;
            this.dps = dps;
            this.hitCount = hitCount;
            this.criticalCount = criticalCount;
            this.maxSingleDamage = maxSingleDamage;
            this.lastDamageTime = lastDamageTime;
            this.share = share;
            this.minions = minions;
            this.showBar = showBar;
        }

        /** 构造函数（单独条目模式，不含召唤物，显示进度条）。 */
        public PlayerEntry(UUID entityId, String name,
                           float totalDamage, float dps,
                           int hitCount, int criticalCount,
                           float maxSingleDamage, long lastDamageTime,
                           float share) {
            // Used for single-player rows; the minion list is empty and showBar is fixed to true.
            this(entityId, name, totalDamage, dps, hitCount, criticalCount,
                 maxSingleDamage, lastDamageTime, share, List.of(), true);
        }

        /** 构造函数（带显示开关，无召唤物）。 */
        public PlayerEntry(UUID entityId, String name,
                           float totalDamage, float dps,
                           int hitCount, int criticalCount,
                           float maxSingleDamage, long lastDamageTime,
                           float share, boolean showBar) {
            // Same as the nine-argument form, but the caller chooses showBar.
            this(entityId, name, totalDamage, dps, hitCount, criticalCount,
                 maxSingleDamage, lastDamageTime, share, List.of(), showBar);
        }

        /**
         * 从网络字节缓冲区解码 PlayerEntry。
         *
         * @param buf 网络字节缓冲区
         */
        public PlayerEntry(FriendlyByteBuf buf) {
            // The field order here must match PlayerEntry.encode, where showBar is written before
            // the minion count even though the constructor takes them in the opposite order.
            this.playerId = buf.m_130259_();
            this.playerName = buf.m_130277_();
            this.totalDamage = buf.readFloat();
            this.dps = buf.readFloat();
            this.hitCount = buf.m_130242_();
            this.criticalCount = buf.m_130242_();
            this.maxSingleDamage = buf.readFloat();
            this.lastDamageTime = buf.readLong();
            this.share = buf.readFloat();
            // The row-level showBar is carried separately from the packet-level showProgressBar;
            // the two are independent flags.
            this.showBar = buf.readBoolean();
            // The minion count comes from the wire, and exactly that many MinionEntry records
            // follow, each in its own encode layout.
            int minionSize = buf.m_130242_();
            this.minions = new ArrayList<>(minionSize);
            for (int i = 0; i < minionSize; i++) {
                minions.add(new MinionEntry(buf));
            }
        }

        /**
         * 将 PlayerEntry 序列化到网络字节缓冲区。
         *
         * @param buf 网络字节缓冲区
         */
        public void encode(FriendlyByteBuf buf) {
            // Any change to this write order must be mirrored in the FriendlyByteBuf constructor
            // above, and in MinionEntry if its layout changes too.
            buf.m_130077_(playerId);
            buf.m_130070_(playerName);
            buf.writeFloat(totalDamage);
            buf.writeFloat(dps);
            buf.m_130130_(hitCount);
            buf.m_130130_(criticalCount);
            buf.writeFloat(maxSingleDamage);
            buf.writeLong(lastDamageTime);
            buf.writeFloat(share);
            buf.writeBoolean(showBar);
            // Writing the count first lets the decoder rebuild the minion list without a
            // terminator; an empty list writes just the count.
            buf.m_130130_(minions.size());
            for (MinionEntry m : minions) {
                m.encode(buf);
            }
        }
    }

    /**
     * 单个召唤物的轻量级统计数据。
     * <p>
     * 仅包含展示所需的最小字段集，用于 SyncDpsPacket 中作为
     * 玩家条目的子节点展示在合并视图中。
     */
    public static class MinionEntry {
        /** 召唤物名称 */
        public final String name;
        /** 召唤物累计总伤害 */
        public final float totalDamage;
        /** 召唤物当前 DPS */
        public final float dps;
        /** 召唤物总命中次数 */
        public final int hitCount;
        /** 召唤物总暴击次数 */
        public final int criticalCount;

        /** 构造召唤物条目。 */
        public MinionEntry(String name, float totalDamage, float dps,
                           int hitCount, int criticalCount) {
            this.name = name;
            this.totalDamage = totalDamage;
            this.dps = dps;
            this.hitCount = hitCount;
            this.criticalCount = criticalCount;
        }

        /**
         * 从网络字节缓冲区解码 MinionEntry。
         *
         * @param buf 网络字节缓冲区
         */
        public MinionEntry(FriendlyByteBuf buf) {
            // The read order must match MinionEntry.encode: name, then two floats, then the two
            // counters.
            this.name = buf.m_130277_();
            this.totalDamage = buf.readFloat();
            this.dps = buf.readFloat();
            this.hitCount = buf.m_130242_();
            this.criticalCount = buf.m_130242_();
        }

        /**
         * 将 MinionEntry 序列化到网络字节缓冲区。
         *
         * @param buf 网络字节缓冲区
         */
        public void encode(FriendlyByteBuf buf) {
            // The layout is fixed and has no count or version prefix, so adding a field requires
            // changing both this method and the decoding constructor together.
            buf.m_130070_(name);
            buf.writeFloat(totalDamage);
            buf.writeFloat(dps);
            buf.m_130130_(hitCount);
            buf.m_130130_(criticalCount);
        }
    }
}
