/*
 * Keeps the client's latest copy of the server's DPS sync as one shared instance. updateData
 * replaces the entry list, the progress-bar flag and the combat flag from a new packet and stamps
 * the time it was received. The getters and isIdle read that state. Every method is synchronized
 * on the instance, so an update and a read never interleave.
 */
package com.brivara.client;

import com.brivara.BrivaRaMod;
import com.brivara.network.SyncDpsPacket;

import java.util.Collections;
import java.util.List;

/**
 * 客户端数据管理器：接收服务端同步数据并缓存。
 * 版本号用于跳过重复数据包。
 */
public class ClientDataManager {

    private static final ClientDataManager INSTANCE = new ClientDataManager();

    private List<SyncDpsPacket.PlayerEntry> currentEntries = Collections.emptyList();
    private boolean showProgressBar;
    private boolean inCombat;
    private int lastVersion = -1;
    private volatile long lastActiveTime;
    private boolean receivedData;

    private ClientDataManager() {}

    public static ClientDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * 更新同步数据。
     * 版本号相同跳过更新。
     */
    public synchronized void updateData(SyncDpsPacket packet) {
        // Only an exact repeat of the last accepted version is skipped. Because lastVersion starts
        // at -1, the first packet is always taken, and a lower version counts as new just like a
        // higher one.
        if (packet.getDataVersion() == lastVersion && lastVersion >= 0) {
            BrivaRaMod.LOGGER.debug("ClientDataManager: skip duplicate version={}", packet.getDataVersion());
            return;
        }
        lastVersion = packet.getDataVersion();
        this.receivedData = true;
        BrivaRaMod.LOGGER.debug("ClientDataManager: updated to version={}, entries={}, combat={}",
                packet.getDataVersion(), packet.getEntries().size(), packet.isInCombat());
        this.currentEntries = packet.getEntries();
        this.showProgressBar = packet.showProgressBar();
        this.inCombat = packet.isInCombat();
        // This timestamp drives the 5000 ms timeout in isIdle.
        this.lastActiveTime = System.currentTimeMillis();
    }

    public synchronized List<SyncDpsPacket.PlayerEntry> getEntries() { return currentEntries; }

    public synchronized boolean showProgressBar() { return showProgressBar; }

    public synchronized boolean isInCombat() { return inCombat; }

    /** 是否曾经收到过服务端同步数据 */
    public synchronized boolean hasReceivedData() { return receivedData; }

    /** 是否处于空闲状态（不在战斗中，且无数据或超过 5 秒未更新），用于 HUD 隐藏判断 */
    public synchronized boolean isIdle() {
        // Before any packet arrives, the client is never reported idle.
        if (!receivedData) {
            return false;
        }
        if (inCombat) {
            return false;
        }
        // For example, out of combat with three entries last updated 6000 ms ago, 6000 > 5000
        // gives true; at 4000 ms it stays false unless the list is empty.
        return currentEntries.isEmpty() ||
               System.currentTimeMillis() - lastActiveTime > 5000;
    }
}
