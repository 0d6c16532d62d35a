/*
 * Focused checks on the rules the features depend on: time windows and expiry in
 * EntityDamageTracker, how DpsManager splits shares and DPS between players and their minions, the
 * byte layout of SyncDpsPacket and its solo and merged views, SI number formatting, the client's
 * version and idle handling, and how DamageAttribution picks a weapon name and decides a critical
 * hit. Tests that touch the DpsManager singleton or the client call TestGame.reset first, since
 * that state is shared with the other tests.
 */
package com.brivara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

import com.brivara.client.ClientDataManager;
import com.brivara.client.HudRenderer;
import com.brivara.damage.DamageAttribution;
import com.brivara.damage.DpsManager;
import com.brivara.damage.EntityDamageTracker;
import com.brivara.network.SyncDpsPacket;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

/** The rules the jobs rest on. */
class RulesTest {

    @Test
    void trackerDpsCountsTheTrailingWindowAndRecordsExpire() throws Exception {
        // The checks read the second argument as a 1 s DPS window and the third as a 2000 ms
        // record lifetime: 40 + 60 within one second gives 100 DPS.
        EntityDamageTracker tracker = new EntityDamageTracker("t", 1, 2000);
        tracker.addDamage(40f, "s", false);
        tracker.addDamage(60f, "s", true);
        assertEquals(100f, tracker.getDps());
        // After 1.1 s both hits fall outside the window, so DPS is 0, but the records are still
        // kept, so the max single hit stays 60.
        Thread.sleep(1100);
        assertEquals(0f, tracker.getDps());
        assertEquals(60f, tracker.getMaxSingleDamage());
        Thread.sleep(1000);
        // At about 2.1 s cleanup drops the expired records and clears the max, while the running
        // total, hit count and crit count remain.
        tracker.cleanup();
        assertEquals(0f, tracker.getMaxSingleDamage());
        assertEquals(100f, tracker.getTotalDamage());
        assertEquals(2, tracker.getHitCount());
        assertEquals(1, tracker.getCriticalCount());
    }

    @Test
    void sharesAndCumulativeDpsCountActiveGroupsAndTheOwnersGroup() throws Exception {
        TestGame.reset();
        DpsManager manager = DpsManager.getInstance();
        UUID target = UUID.randomUUID(), p = UUID.randomUUID(), minion = UUID.randomUUID(), q = UUID.randomUUID();
        // p's group is p's 300 plus the wolf's 100, out of 1000 in all: p's share is 400 / 1000 =
        // 40%, and the wolf's 100 is 25% of its owner's 400.
        manager.recordDamage(target, p, "p", null, 300f, "s", false);
        manager.recordDamage(target, minion, "wolf", p, 100f, "s", false);
        manager.recordDamage(target, q, "q", null, 600f, "s", false);
        assertEquals(40f, manager.getPlayerShare(p), 0.01f);
        assertEquals(25f, manager.getSourceShare(minion), 0.01f);
        // The owner's DPS includes the wolf's damage, giving about 400 within a tolerance of 20.
        assertEquals(400f, manager.getPlayerDps(p), 20f);
        assertTrue(manager.isMultiPlayerFight());
        // Waiting past the 1 s combat timeout leaves p with 0 DPS and the manager out of combat.
        Thread.sleep(1100);
        assertEquals(0f, manager.getPlayerDps(p));
        assertFalse(manager.isInCombat());
        // q fights on while p's fight has timed out; the sweep is held off so p's stale total stays.
        Field lastCleanup = DpsManager.class.getDeclaredField("lastCleanup");
        lastCleanup.setAccessible(true);
        ((AtomicLong) lastCleanup.get(manager)).set(System.currentTimeMillis());
        manager.recordDamage(target, q, "q", null, 600f, "s", false);
        // The share counts only active groups, so p's stale 400 yields 0 rather than a part of the
        // total.
        assertEquals(0f, manager.getPlayerShare(p));
    }

    @Test
    void packetRoundTripsItsBytesAndBuildsSoloAndMergedViews() throws Exception {
        UUID id = UUID.randomUUID();
        // The entry fills every field, including a minion and a non-ASCII name, so each encoded
        // field is checked on the way back.
        SyncDpsPacket sent = new SyncDpsPacket(300, List.of(new SyncDpsPacket.PlayerEntry(id, "玩家", 1.5f, 2.5f, 3, 1,
                4.5f, 123456789L, 37.5f, List.of(new SyncDpsPacket.MinionEntry("wolf", 1f, 2f, 3, 4)), false)), true, false);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        sent.encode(buf);
        SyncDpsPacket got = new SyncDpsPacket(buf);
        SyncDpsPacket.PlayerEntry e = got.getEntries().get(0);
        assertEquals(List.of(300, true, false, id, "玩家", 1.5f, 2.5f, 3, 1, 4.5f, 123456789L, 37.5f, false),
                List.of(got.getDataVersion(), got.showProgressBar(), got.isInCombat(), e.playerId, e.playerName,
                        e.totalDamage, e.dps, e.hitCount, e.criticalCount, e.maxSingleDamage, e.lastDamageTime,
                        e.share, e.showBar));
        SyncDpsPacket.MinionEntry m = e.minions.get(0);
        assertEquals(List.of("wolf", 1f, 2f, 3, 4), List.of(m.name, m.totalDamage, m.dps, m.hitCount, m.criticalCount));
        // No bytes left over means decoding reads exactly what encode wrote.
        assertEquals(0, buf.readableBytes());

        TestGame.reset();
        DpsManager manager = DpsManager.getInstance();
        UUID target = UUID.randomUUID(), p = UUID.randomUUID(), q = UUID.randomUUID();
        manager.recordDamage(target, p, "p", null, 30f, "s", false);
        manager.recordDamage(target, UUID.randomUUID(), "wolf", p, 10f, "s", false);
        // With p the only player, the solo view lists the wolf as its own row after p, and p's
        // share is 30 / 40 = 75%.
        SyncDpsPacket solo = SyncDpsPacket.fromServer(manager, p);
        assertEquals(List.of("p", "wolf"), solo.getEntries().stream().map(x -> x.playerName).toList());
        assertEquals(75f, solo.getEntries().get(0).share, 0.01f);
        assertTrue(solo.showProgressBar() && solo.isInCombat());
        manager.recordDamage(target, q, "q", null, 60f, "s", false);
        // With q in the fight, the merged view for q ranks q's 60 above p's 40 and folds the wolf
        // into p's row, leaving q with no minions.
        SyncDpsPacket merged = SyncDpsPacket.fromServer(manager, q);
        assertEquals(List.of("q", "p"), merged.getEntries().stream().map(x -> x.playerName).toList());
        assertEquals("wolf", merged.getEntries().get(1).minions.get(0).name);
        assertTrue(merged.getEntries().get(0).minions.isEmpty());
    }

    @Test
    void formatSiRoundsAndPicksThePrefix() {
        // Three significant digits with a k or M prefix: 1234 gives 1.23k, 12345 gives 12.3k,
        // 123456 gives 123k and 1e6 gives 1.00M; below 1000 the value rounds to a whole number,
        // negatives keep the sign, and NaN prints 0.
        assertEquals(List.of("999", "1.23k", "12.3k", "123k", "1.00M", "-1.23k", "0"),
                List.of(HudRenderer.formatSI(999.4f), HudRenderer.formatSI(1234f), HudRenderer.formatSI(12345f),
                        HudRenderer.formatSI(123456f), HudRenderer.formatSI(1e6f), HudRenderer.formatSI(-1234f),
                        HudRenderer.formatSI(Float.NaN)));
    }

    @Test
    void clientSkipsARepeatedVersionAndGoesIdleOnlyOutOfCombat() throws Exception {
        TestGame.reset();
        ClientDataManager client = ClientDataManager.getInstance();
        SyncDpsPacket.PlayerEntry row = new SyncDpsPacket.PlayerEntry(UUID.randomUUID(), "r", 5f, 1f, 1, 0, 5f, 0L, 100f);
        client.updateData(new SyncDpsPacket(900_000, List.of(row), false, true));
        // A packet whose version matches the last one applied is ignored, so the empty 900000
        // leaves the one row in place.
        client.updateData(new SyncDpsPacket(900_000, List.of(), false, false));
        assertEquals(1, client.getEntries().size());
        assertFalse(client.isIdle());
        // Being out of combat is not enough to go idle while rows remain; only an empty table out
        // of combat makes the client idle.
        client.updateData(new SyncDpsPacket(900_001, List.of(row), false, false));
        assertFalse(client.isIdle());
        client.updateData(new SyncDpsPacket(900_002, List.of(), false, false));
        assertTrue(client.isIdle());
    }

    @Test
    void attributionReadsTheHandsAndTheVanillaCriticalRules() {
        ServerLevel level = new ServerLevel();
        Player player = new Player(level, "crit");
        LivingEntity target = new LivingEntity(new EntityType("zombie"), level, "t");
        LivingDamageEvent hit = new LivingDamageEvent(target, new DamageSource(player, player), 1f);
        // The name comes from the main hand, then the off hand, and is 空手 when both are empty.
        assertEquals("空手", DamageAttribution.resolve(hit).sourceName);
        player.offHand = new ItemStack("Shield");
        assertEquals("Shield", DamageAttribution.resolve(hit).sourceName);
        player.mainHand = new ItemStack("Axe");
        assertEquals("Axe", DamageAttribution.resolve(hit).sourceName);

        assertFalse(DamageAttribution.resolve(hit).isCritical);
        // With f_19789_ set to 1 and the player off the ground the hit is critical; sprinting,
        // riding as a passenger or being in water each cancel it, as the following steps show one
        // at a time.
        player.f_19789_ = 1f;
        player.onGround = false;
        assertTrue(DamageAttribution.resolve(hit).isCritical);
        player.sprinting = true;
        assertFalse(DamageAttribution.resolve(hit).isCritical);
        player.sprinting = false;
        player.passenger = true;
        assertFalse(DamageAttribution.resolve(hit).isCritical);
        player.passenger = false;
        player.inWater = true;
        assertFalse(DamageAttribution.resolve(hit).isCritical);

        // A hit whose source is not a player, here the zombie hitting the player, resolves to
        // null.
        assertNull(DamageAttribution.resolve(new LivingDamageEvent(player, new DamageSource(target, target), 1f)));
    }
}
