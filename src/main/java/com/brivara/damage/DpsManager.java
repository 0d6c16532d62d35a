package com.brivara.damage;

import com.brivara.config.Config;
import com.brivara.data.PlayerLifetimeStats;
import com.brivara.event.DpsCombatEndEvent;
import com.brivara.event.DpsCombatStartEvent;
import com.brivara.event.DpsDamageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Process-wide singleton that files every hit under one player group, with a minion's hits going
 * to its owner's group. Mutations take the write lock and queries take the read lock, so reads
 * across several maps see one consistent state.
 */
public class DpsManager {

    private static final DpsManager INSTANCE = new DpsManager();

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Map<UUID, PlayerDamageGroup> groups = new ConcurrentHashMap<>();
    // Reverse index: minion UUID -> owner (player) UUID. Kept in sync.
    private final Map<UUID, UUID> minionOwners = new ConcurrentHashMap<>();
    /**
     * Bumped on every hit and every reset, so a poller can tell whether anything changed since its
     * last read.
     */
    private final AtomicInteger dataVersion = new AtomicInteger(0);

    // Combat timing: when each group started its current active period
    private final Map<UUID, Long> groupCombatStart = new ConcurrentHashMap<>();
    // Last activity per group
    private final Map<UUID, Long> groupLastActive = new ConcurrentHashMap<>();

    // Throttle for the cleanup sweep (which iterates every group + mutates state)
    private final AtomicLong lastCleanup = new AtomicLong();

    private DpsManager() {
    }

    public static DpsManager getInstance() {
        return INSTANCE;
    }

    // ====== Data recording ======

    /**
     * Record a damage hit.
     * - If ownerId != null (attackerId is a minion): bucket under the owner, record the minion detail.
     * - If ownerId == null: record directly under the attacker.
     */
    public void recordDamage(UUID targetId, UUID attackerId, String attackerName, UUID ownerId,
                             float damage, String sourceName, boolean critical) {
        long now = System.currentTimeMillis();
        // Group key: the owner for a minion hit, otherwise the attacker itself.
        UUID playerKey = ownerId != null ? ownerId : attackerId;

        // Mutate group state under the write lock...
        boolean startedCombat = false;
        boolean combatEnded = false;
        lock.writeLock().lock();
        try {
            // The name is used only when the group is first created; later hits keep that first
            // name.
            PlayerDamageGroup group = getOrCreateGroup(playerKey,
                    ownerId != null ? resolveOwnerName(ownerId) : attackerName);

            Long lastActive = groupLastActive.get(playerKey);
            // A first hit, or a hit after more than the combat timeout of silence, starts a new
            // fight: totals are wiped and the DPS clock restarts here. With a 10 s timeout, a hit
            // 10.5 s after the last one resets, while a gap of exactly 10 s continues the fight.
            if (lastActive == null || now - lastActive > Config.getCombatTimeout() * 1000L) {
                group.reset();
                groupCombatStart.put(playerKey, now);
                startedCombat = true;
            }

            if (ownerId != null) {
                // Minion attack: bucket to owner, keep minion detail
                group.recordMinionDamage(attackerId, attackerName, damage, sourceName, critical);
                // Overwritten on every minion hit, so the index always points at the owner of the
                // most recent hit.
                minionOwners.put(attackerId, ownerId);
            } else {
                // Direct player attack
                group.recordPlayerDamage(damage, sourceName, critical);
            }

            groupLastActive.put(playerKey, now);
            dataVersion.incrementAndGet();
            // The sweep runs inside the same write lock, so it never interleaves with a
            // half-recorded hit. Only its result is carried out of the lock.
            combatEnded = maybeCleanup(now);
        } finally {
            lock.writeLock().unlock();
        }

        // ...then post Forge events outside the lock.
        if (startedCombat) {
            // Events are posted after unlocking so listener code never runs while other threads
            // wait on this manager.
            MinecraftForge.EVENT_BUS.post(new DpsCombatStartEvent(playerKey));
        }
        if (combatEnded) {
            // Posted at most once per sweep, even when several groups timed out in it.
            MinecraftForge.EVENT_BUS.post(new DpsCombatEndEvent(false));
        }
        // Posted for every hit, after any start or end event from the same call.
        MinecraftForge.EVENT_BUS.post(new DpsDamageEvent(
                targetId, attackerId, attackerName, ownerId, damage, sourceName, critical));
    }

    public void recordLifetimeStats(UUID playerId, float damage, boolean critical, ServerLevel level) {
        // With a null level, nothing is recorded.
        if (level == null) return;
        PlayerLifetimeStats.get(level).recordDps(playerId, damage, critical);
    }

    // ====== Combat state ======

    public boolean isInCombat(UUID playerId) {
        lock.readLock().lock();
        try {
            // Unknown players, and players removed by a sweep or reset, report false. A gap of
            // exactly the timeout also reports false.
            Long last = groupLastActive.get(playerId);
            return last != null && System.currentTimeMillis() - last < Config.getCombatTimeout() * 1000L;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isInCombat() {
        lock.readLock().lock();
        try {
            long now = System.currentTimeMillis();
            // Entries older than the timeout can linger until the next sweep, so each timestamp is
            // checked instead of relying on the map being empty.
            for (Long last : groupLastActive.values()) {
                if (now - last < Config.getCombatTimeout() * 1000L) return true;
            }
            return false;
        } finally {
            lock.readLock().unlock();
        }
    }

    public int countActivePlayers() {
        lock.readLock().lock();
        try {
            long now = System.currentTimeMillis();
            int count = 0;
            for (Long last : groupLastActive.values()) {
                if (now - last < Config.getCombatTimeout() * 1000L) count++;
            }
            return count;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isMultiPlayerFight() {
        // Counts groups, so a player and their minions count as one.
        return countActivePlayers() >= 2;
    }

    public int getDataVersion() {
        return dataVersion.get();
    }

    // ====== Aggregate data (read) ======

    public List<PlayerDamageGroup> getSortedGroups() {
        lock.readLock().lock();
        try {
            List<PlayerDamageGroup> list = new ArrayList<>(groups.values());
            // Highest total first. Groups already zeroed by a timeout still appear here until they
            // are pruned.
            list.sort((a, b) -> Float.compare(b.getTotalDamage(), a.getTotalDamage()));
            return list;
        } finally {
            lock.readLock().unlock();
        }
    }

    public float getTotalDamage() {
        lock.readLock().lock();
        try {
            float total = 0;
            for (PlayerDamageGroup g : groups.values()) total += g.getTotalDamage();
            return total;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Sums each group's trailing-window rate (damage in the last tau seconds divided by tau). This
     * is a different measure from the cumulative average returned by getPlayerDps.
     */
    public float getTotalDps() {
        lock.readLock().lock();
        try {
            float total = 0;
            for (PlayerDamageGroup g : groups.values()) total += g.getDps();
            return total;
        } finally {
            lock.readLock().unlock();
        }
    }

    public Map<UUID, PlayerDamageGroup> getGroups() {
        lock.readLock().lock();
        try {
            // Snapshot of the map: later additions and removals don't show, but the group objects
            // themselves keep changing.
            return Collections.unmodifiableMap(new HashMap<>(groups));
        } finally {
            lock.readLock().unlock();
        }
    }

    // ====== Per-player query (including minions) ======

    public float getPlayerDamage(UUID playerId) {
        lock.readLock().lock();
        try {
            PlayerDamageGroup g = groups.get(playerId);
            return g != null ? g.getTotalDamage() : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    public float getPlayerDps(UUID playerId) {
        lock.readLock().lock();
        try {
            // getPlayerDamage takes the read lock again; the read lock is reentrant, so nesting it
            // here is allowed.
            return combatDps(playerId, getPlayerDamage(playerId), System.currentTimeMillis());
        } finally {
            lock.readLock().unlock();
        }
    }

    public int getPlayerHitCount(UUID playerId) {
        lock.readLock().lock();
        try {
            PlayerDamageGroup g = groups.get(playerId);
            return g != null ? g.getTotalHitCount() : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    public int getPlayerCritCount(UUID playerId) {
        lock.readLock().lock();
        try {
            PlayerDamageGroup g = groups.get(playerId);
            return g != null ? g.getTotalCriticalCount() : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    public float getPlayerMaxHit(UUID playerId) {
        lock.readLock().lock();
        try {
            PlayerDamageGroup g = groups.get(playerId);
            return g != null ? g.getMaxSingleDamage() : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    public long getPlayerLastDamageTime(UUID playerId) {
        lock.readLock().lock();
        try {
            PlayerDamageGroup g = groups.get(playerId);
            return g != null ? g.getLastDamageTime() : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    // ====== Per-source query (player or minion) ======

    public float getSourceDamage(UUID sourceId) {
        lock.readLock().lock();
        try {
            EntityDamageTracker t = trackerOf(sourceId);
            return t != null ? t.getTotalDamage() : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    public float getSourceDps(UUID sourceId) {
        lock.readLock().lock();
        try {
            EntityDamageTracker t = trackerOf(sourceId);
            if (t == null || t.getTotalDamage() <= 0) return 0;
            // A source's DPS is measured against its owning player's combat window
            UUID ownerGroup = groupOf(sourceId);
            return combatDps(ownerGroup, t.getTotalDamage(), System.currentTimeMillis());
        } finally {
            lock.readLock().unlock();
        }
    }

    public int getSourceHitCount(UUID sourceId) {
        lock.readLock().lock();
        try {
            EntityDamageTracker t = trackerOf(sourceId);
            return t != null ? t.getHitCount() : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    public int getSourceCritCount(UUID sourceId) {
        lock.readLock().lock();
        try {
            EntityDamageTracker t = trackerOf(sourceId);
            return t != null ? t.getCriticalCount() : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    public float getSourceMaxHit(UUID sourceId) {
        lock.readLock().lock();
        try {
            EntityDamageTracker t = trackerOf(sourceId);
            return t != null ? t.getMaxSingleDamage() : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    public long getSourceLastDamageTime(UUID sourceId) {
        lock.readLock().lock();
        try {
            EntityDamageTracker t = trackerOf(sourceId);
            return t != null ? t.getLastDamageTime() : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    // ====== Damage share ======

    public float getPlayerShare(UUID playerId) {
        lock.readLock().lock();
        try {
            float playerTotal = getPlayerDamage(playerId);
            if (playerTotal <= 0 || !isInCombat(playerId)) return 0;
            long now = System.currentTimeMillis();
            float grandTotal = 0;
            // Only groups still inside the combat window count, the player's own included.
            for (UUID pid : groupLastActive.keySet()) {
                Long last = groupLastActive.get(pid);
                if (last != null && now - last < Config.getCombatTimeout() * 1000L) {
                    grandTotal += getPlayerDamage(pid);
                }
            }
            // A percentage: 300 out of 1000 active damage gives 30.
            return grandTotal > 0 ? playerTotal / grandTotal * 100 : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    public float getSourceShare(UUID sourceId) {
        lock.readLock().lock();
        try {
            EntityDamageTracker t = trackerOf(sourceId);
            if (t == null || t.getTotalDamage() <= 0) return 0;
            UUID ownerGroup = groupOf(sourceId);
            // A source whose owner can't be found has a share of 0.
            if (ownerGroup == null) return 0;
            float groupTotal = getPlayerDamage(ownerGroup);
            // The share is measured within the owning group: a minion with 150 of its owner's 600
            // gives 25.
            return groupTotal > 0 ? t.getTotalDamage() / groupTotal * 100 : 0;
        } finally {
            lock.readLock().unlock();
        }
    }

    // ====== Reset ======

    public void resetAll() {
        lock.writeLock().lock();
        try {
            // Groups are zeroed before being dropped, so anyone still holding one from getGroups
            // or getSortedGroups sees empty totals rather than stale ones.
            groups.values().forEach(PlayerDamageGroup::reset);
            groups.clear();
            minionOwners.clear();
            groupCombatStart.clear();
            groupLastActive.clear();
            dataVersion.incrementAndGet();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void resetPlayer(UUID playerId) {
        lock.writeLock().lock();
        try {
            PlayerDamageGroup g = groups.remove(playerId);
            // Zeroed for the same reason as in resetAll, for callers still holding this group.
            if (g != null) g.reset();
            // Drop every minion owned by this player from the reverse index
            minionOwners.entrySet().removeIf(e -> e.getValue().equals(playerId));
            groupCombatStart.remove(playerId);
            groupLastActive.remove(playerId);
            dataVersion.incrementAndGet();
        } finally {
            lock.writeLock().unlock();
        }
    }

    // ====== Internal helpers ======

    /**
     * Cumulative-average DPS: total / (seconds since combat start + 1), anchored at
     * {@code groupCombatStart}.
     * <p>
     * Returns 0 when the group has no recorded start, no damage, or has fallen outside the
     * combat-timeout window.
     */
    private float combatDps(UUID playerKey, float totalDamage, long now) {
        // Example: 600 damage with combat started 29 s ago gives 600 / (29 + 1) = 20. The +1
        // prevents division by zero on the first hit.
        if (totalDamage <= 0) return 0;
        Long start = groupCombatStart.get(playerKey);
        if (start == null) return 0;
        Long lastActive = groupLastActive.get(playerKey);
        if (lastActive == null || now - lastActive > Config.getCombatTimeout() * 1000L) return 0;
        return (float) (totalDamage / ((now - start) / 1000.0 + 1.0));
    }

    /** The group (player) UUID a source belongs to, or null if unknown. */
    private UUID groupOf(UUID sourceId) {
        // The player check comes before the minion index, so a UUID found in both resolves as a
        // player.
        if (groups.containsKey(sourceId)) return sourceId;
        return minionOwners.get(sourceId);
    }

    /**
     * Resolve a source UUID to its tracker: either a player's own tracker or a minion tracker.
     */
    private EntityDamageTracker trackerOf(UUID sourceId) {
        // Is it a player?
        PlayerDamageGroup self = groups.get(sourceId);
        if (self != null) return self.getPlayerTracker();
        // Is it a minion?
        UUID owner = minionOwners.get(sourceId);
        if (owner != null) {
            PlayerDamageGroup og = groups.get(owner);
            if (og != null) {
                // The map is a copy, but the tracker is live. The result is null if the sweep
                // removed the minion's tracker while its index entry remains.
                return og.getMinionTrackerMap().get(sourceId);
            }
        }
        return null;
    }

    /**
     * Throttled cleanup: runs the sweep at most once every 5 seconds. Returns true if any group
     * left combat during the sweep, so the caller can post {@link DpsCombatEndEvent} after
     * releasing the write lock. Called under the write lock.
     */
    private boolean maybeCleanup(long now) {
        long last = lastCleanup.get();
        // The interval is measured by hit time only. With no hits, no sweep runs, and expired
        // groups persist until the next recorded hit.
        if (now - last < 5_000L) return false;
        // Losing the compare-and-set means another caller took this interval, so this caller skips
        // the sweep.
        if (!lastCleanup.compareAndSet(last, now)) return false;
        return doCleanup(now);
    }

    /** Called under the write lock. Returns true if any group just transitioned out of combat. */
    private boolean doCleanup(long now) {
        boolean combatEnded = false;
        for (PlayerDamageGroup g : groups.values()) {
            // Drops minions idle longer than the timeout and prunes expired records from the rest.
            g.cleanupInactiveMinions(Config.getCombatTimeout() * 1000L);
        }
        // Reset groups past the combat timeout and drop their combat state
        Iterator<Map.Entry<UUID, Long>> it = groupLastActive.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> e = it.next();
            // With a 10 s timeout and the last hit 12 s ago, the group is zeroed and loses its
            // combat state. The group object stays in groups until the pruning below.
            if (now - e.getValue() > Config.getCombatTimeout() * 1000L) {
                PlayerDamageGroup g = groups.get(e.getKey());
                if (g != null) g.reset();
                groupCombatStart.remove(e.getKey());
                it.remove();
                combatEnded = true;
            }
        }

        // Prune groups that are not in combat, whose player is not online, and whose last hit is
        // older than the target cleanup timeout.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server, pruning is skipped entirely.
        if (server != null) {
            long groupExpiry = Config.getTargetCleanup() * 1000L;
            groups.entrySet().removeIf(entry -> {
                PlayerDamageGroup group = entry.getValue();
                if (group.isActive(Config.getCombatTimeout() * 1000L)) {
                    return false; // dealt damage within the live combat window — never prune
                }
                UUID gid = entry.getKey();
                // A non-null result for this UUID keeps the group regardless of its age.
                if (server.m_6846_().m_11259_(gid) != null) {
                    return false;
                }
                // A group zeroed by the timeout above has a last damage time of 0, so it is
                // removed in this same sweep when not kept by the check above. Otherwise, with a
                // 60 s cleanup setting, a newest hit 61 s old removes it.
                return now - group.getLastDamageTime() > groupExpiry;
            });
        }

        // Drop reverse-index entries whose owner group was removed
        minionOwners.entrySet().removeIf(minionEntry -> !groups.containsKey(minionEntry.getValue()));
        return combatEnded;
    }

    private PlayerDamageGroup getOrCreateGroup(UUID playerId, String playerName) {
        // The name and config values are captured only at creation; config changes affect only
        // groups created afterwards.
        return groups.computeIfAbsent(playerId,
                id -> new PlayerDamageGroup(id, playerName, Config.getDpsWindow(),
                        Config.getRecordExpiry() * 1000L));
    }

    /**
     * Resolve the owner player's name from an existing group, the online-player list, or the UUID.
     */
    private String resolveOwnerName(UUID ownerId) {
        PlayerDamageGroup existing = groups.get(ownerId);
        if (existing != null) return existing.getPlayerName();
        // Try resolving via the server's online-player list
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            ServerPlayer player = server.m_6846_().m_11259_(ownerId);
            if (player != null) {
                return player.m_6302_();
            }
        }
        // Truncated UUID as a last resort
        String id = ownerId.toString();
        // First 8 characters of the UUID string followed by "...".
        return id.substring(0, 8) + "...";
    }
}
