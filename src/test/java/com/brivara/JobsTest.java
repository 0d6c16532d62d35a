/*
 * End-to-end tests for the mod's features, driven through TestGame: each test types game lines
 * such as spawn, hit, wait, key, cmd and render, captures what they print, and checks that text
 * together with DpsAPI, ClientDataManager, the config files and the saved level data. The game
 * starts once per JVM and its state carries across tests, so most tests call TestGame.reset first,
 * while a few build on what is already there, such as alice, who joins at start. The test config
 * sets a one-second combat timeout, which sizes the wait lines.
 */
package com.brivara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.brivara.api.DpsAPI;
import com.brivara.client.ClientDataManager;
import com.brivara.client.HudRenderer;
import com.brivara.config.ClientConfig;
import com.brivara.config.Config;
import com.brivara.damage.DamageAttribution;
import com.brivara.damage.PlayerDamageGroup;
import com.brivara.data.MinionOwnershipData;
import com.brivara.data.PlayerLifetimeStats;
import com.brivara.event.DamageEventListener;
import com.brivara.network.ResetDpsPacket;
import com.brivara.network.SyncDpsPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** One test a job of the mod (J1 to J14), each started as the stand-in game starts it. */
class JobsTest {

    /**
     * Name-based id of the player the game joins at start; tests also derive entity ids with
     * id(name) and compare them with what the game stores, so they expect each named entity to get
     * this same kind of id.
     */
    static final UUID ALICE = id("alice");

    /**
     * Deterministic: UUID.nameUUIDFromBytes hashes the UTF-8 name into a version 3 UUID, so the
     * same name always yields the same id across calls and runs.
     */
    static UUID id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Valid only after TestGame.start, since it reads the running server's level.
     */
    static ServerLevel level() {
        return ServerLifecycleHooks.getCurrentServer().level;
    }

    /**
     * Counts non-overlapping literal occurrences: Pattern.quote stops part being read as a regex,
     * and limit -1 keeps trailing empty pieces, so "a\nb\n" split on "\n" gives three pieces and a
     * count of 2; an empty text gives one piece and 0.
     */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void loadRegistersConfigsChannelKeysCommandAndKubeJs() throws Exception {
        // Only start is needed, because everything checked here is printed or written when the
        // game first loads.
        TestGame.start();
        String out = TestGame.startOutput;
        // TestGame deletes the client file before start, so finding hud_scale 0.7 shows the client
        // spec wrote its defaults on load.
        assertTrue(Files.readString(TestGame.DIR.resolve("config/brivara-client.toml")).contains("hud_scale = 0.7"));
        // The common file begins with only combat_timeout and max_rankings, so dps_window 5 here
        // is a default the spec added.
        assertTrue(Files.readString(TestGame.DIR.resolve("config/brivara-common.toml")).contains("dps_window = 5"));
        // Sync packets travel server to client and reset requests client to server, both on the
        // one brivara:main channel.
        assertTrue(out.contains("[FML] channel brivara:main SyncDpsPacket (PLAY_TO_CLIENT) ResetDpsPacket (PLAY_TO_SERVER)"));
        // The reset key is bound to 0, which the reset test later presses with key 0.
        assertTrue(out.contains("[key.brivara.toggle_hud=H (category.brivara), key.brivara.reset_stats=0 (category.brivara), "
                + "key.brivara.toggle_dropdown=N (category.brivara)]"));
        assertTrue(out.contains("[server] command /brivara"));
        assertTrue(out.contains("[KubeJS] global brivara = com.brivara.kubejs.DpsAPIBindings"));
    }

    @Test
    void playerHitIsCappedNamedCriticalCountedAndShown() throws Exception {
        TestGame.reset();
        // The second hit of 20 lands after the first 14 on a fresh zombie and is recorded as 6.0,
        // so the total stops at 20 (14 + 6); the fall before it marks that hit crit. The 0.06 s
        // wait lets the 50 ms sync throttle pass, which is why two SyncDpsPackets go out.
        String out = TestGame.run("spawn t2 zombie", "hold alice Iron Sword", "hit alice t2 14", "wait 0.06",
                "fall alice", "hit alice t2 20", "render");
        assertTrue(out.contains("DpsDamageEvent alice -> t2 14.0 by Iron Sword\n"));
        assertTrue(out.contains("DpsDamageEvent alice -> t2 6.0 by Iron Sword crit\n"));
        assertEquals(20f, DpsAPI.getPlayerTotalDamage(ALICE));
        assertEquals(2, count(out, "SyncDpsPacket"));
        // The first HUD row sits at y 25 below the header at y 14, with the name column at x 14
        // and the damage column at x 81.
        assertTrue(out.contains("[render] text (14,25) alice\n") && out.contains("[render] text (81,25) 20\n"));

        // With an empty hand the source name falls back to 空手, and a zombie hitting a zombie
        // raises no DpsDamageEvent, leaving the count at 1.
        out = TestGame.run("hold alice", "spawn t2b zombie", "spawn z2 zombie", "hit alice t2b 1", "hit z2 t2b 1");
        assertTrue(out.contains("DpsDamageEvent alice -> t2b 1.0 by 空手\n"));
        assertEquals(1, count(out, "DpsDamageEvent"));

        // Projectile hits are named after the weapon type, 弓 for arrows and 三叉戟 for tridents; the
        // crit mark follows the critarrow flag, since the plain arrow right after a fall is not
        // crit.
        out = TestGame.run("hit alice t2b 1 critarrow", "fall alice", "hit alice t2b 1 arrow", "hit alice t2b 1 trident");
        assertTrue(out.contains("alice -> t2b 1.0 by 弓 crit\n") && out.contains("alice -> t2b 1.0 by 弓\n")
                && out.contains("alice -> t2b 1.0 by 三叉戟\n"));
    }

    @Test
    void minionHitsGoToTheOwnerInSoloAndMergedViews() throws Exception {
        TestGame.reset();
        // This listener and the resolver below stay registered for the rest of the JVM; the
        // ownership event lets any listener name an owner, here for ev3 matched by its m_7755_
        // text.
        MinecraftForge.EVENT_BUS.addListener((DamageAttribution.EntityOwnershipEvent e) -> {
            if (e.getEntity().m_7755_().getString().equals("ev3")) e.setOwnerId(ALICE);
        });
        DpsAPI.registerOwnershipResolver(e -> e.m_7755_().getString().equals("res3") ? ALICE : null);
        // Wolf, horse, ownable and minion get alice as owner when spawned, ev3 through the event
        // and res3 through the resolver, so all six minion hits should credit alice.
        String out = TestGame.run("spawn t3 zombie", "spawn w3 wolf alice", "spawn h3 horse alice", "spawn o3 ownable alice",
                "spawn m3 minion alice", "spawn ev3 zombie", "spawn res3 zombie", "hit w3 t3 1", "hit h3 t3 1", "hit o3 t3 1",
                "hit m3 t3 1", "hit ev3 t3 1", "hit res3 t3 1 critarrow", "wait 0.06", "hit alice t3 2");
        for (String minion : List.of("w3", "h3", "o3", "m3", "ev3"))
            assertTrue(out.contains("DpsDamageEvent " + minion + " -> t3 1.0 by "), minion);
        // Five plain lines plus the res3 line, which ends in "crit owner alice", give 6 matches.
        assertEquals(6, count(out, "owner alice\n"));
        assertTrue(out.contains("DpsDamageEvent res3 -> t3 1.0 by 弓 crit owner alice\n"));
        // Six minion hits of 1 plus alice's own 2 make 8.
        assertEquals(8f, DpsAPI.getPlayerTotalDamage(ALICE));
        // With alice the only player fighting, the client gets the solo view: alice and each
        // minion as separate rows. Sorting by position in the expected list checks which names are
        // present, not the order the client gives.
        assertEquals(List.of("alice", "w3", "h3", "o3", "m3", "ev3", "res3"),
                ClientDataManager.getInstance().getEntries().stream().map(e -> e.playerName).sorted(
                        (a, b) -> List.of("alice", "w3", "h3", "o3", "m3", "ev3", "res3").indexOf(a)
                                - List.of("alice", "w3", "h3", "o3", "m3", "ev3", "res3").indexOf(b)).toList());

        // Once bob3 has damaged the target the fight has two players and the client switches to
        // the merged view: one row per player, alice's six minions folded into her row's minions
        // list, and her 8 ranked ahead of bob3's 1. bob3 leaving does not remove his row here.
        TestGame.run("join bob3", "wait 0.06", "hit bob3 t3 1", "leave bob3");
        List<SyncDpsPacket.PlayerEntry> merged = ClientDataManager.getInstance().getEntries();
        assertEquals(List.of("alice", "bob3"), merged.stream().map(e -> e.playerName).toList());
        assertEquals(6, merged.get(0).minions.size());
    }

    @Test
    void ownershipIsRecordedAndSurvivesSaveAndLoad() throws Exception {
        // No reset here: reload saves and reloads the level data, and the printed saved form holds
        // a minion-to-owner pair for the wolf.
        String out = TestGame.run("spawn w4 wolf alice", "spawn m4 minion alice", "spawn z4 zombie", "reload");
        assertTrue(out.contains("{minion=" + id("w4") + ", owner=" + ALICE + "}"));
        MinionOwnershipData data = MinionOwnershipData.get(level());
        assertEquals(ALICE, data.getOwner(id("m4")));
        // A zombie spawned without an owner gets no record.
        assertNull(data.getOwner(id("z4")));
    }

    @Test
    void lifetimeStatsCountMinionHitsForTheOwnerAndSurviveReload() throws Exception {
        TestGame.reset();
        // Lifetime stats go to eve5 for her own hit and her wolf's two: 4 + 3 + 2 = 9 damage over
        // 3 hits. The 2 crits are her hit after the fall and the critarrow hit, so her falling
        // does not make the wolf's plain hit crit.
        TestGame.run("join eve5", "spawn w5 wolf eve5", "spawn t5 zombie", "fall eve5", "hit eve5 t5 4", "hit w5 t5 3",
                "hit w5 t5 2 critarrow", "reload", "leave eve5");
        // Read after reload and leave, so these numbers come from the saved data and outlive the
        // session.
        PlayerLifetimeStats.PlayerStats stats = PlayerLifetimeStats.get(level()).getStats(id("eve5"));
        assertEquals(9f, stats.lifetimeDamage);
        assertEquals(3, stats.totalHits);
        assertEquals(2, stats.totalCrits);
        stats.totalHits = 12;
        stats.totalCrits = 3;
        // getCritRate is a percentage: 3 crits in 12 hits gives 25.
        assertEquals(25f, stats.getCritRate());
    }

    @Test
    @SuppressWarnings("unchecked")
    void joiningPlayerGetsTheSnapshotAndLogoutDropsItsSentVersion() throws Exception {
        // Joining sends the new player a snapshot straight away, addressed to that player alone.
        assertTrue(TestGame.run("join dave6").contains("SyncDpsPacket (4 bytes) to dave6"));
        // lastSentVersion is a private static map keyed by player id; reflection returns the live
        // map, so the check after leave sees the removal.
        Field field = DamageEventListener.class.getDeclaredField("lastSentVersion");
        field.setAccessible(true);
        Map<UUID, Integer> sent = (Map<UUID, Integer>) field.get(null);
        assertTrue(sent.containsKey(id("dave6")));
        TestGame.run("leave dave6");
        assertFalse(sent.containsKey(id("dave6")));
    }

    @Test
    void testPlayersCommandFillsTheTableSyncsAndClears() throws Exception {
        TestGame.reset();
        // The one command both fills the table and broadcasts a sync.
        String out = TestGame.run("cmd alice /brivara testplayers 3");
        assertTrue(out.contains("[net] brivara:main SyncDpsPacket"));
        assertTrue(out.contains("[command] §a已生成 3 名测试玩家攻击当前目标（含你共 4 行）\n[command] §7提示"));
        // The three test players get 65, 50 and 35, ranked highest first; alice herself adds no
        // group.
        assertEquals(List.of(65f, 50f, 35f), DpsAPI.getRankedGroups().stream().map(PlayerDamageGroup::getTotalDamage).toList());

        // A count of 13 and a non-number are both rejected, while 3 here and 6 in the HUD test are
        // accepted.
        assertTrue(TestGame.run("cmd alice /brivara testplayers 13").contains("[command error] "));
        assertTrue(TestGame.run("cmd alice /brivara testplayers abc").contains("[command error] "));
        assertTrue(TestGame.run("cmd console /brivara testplayers").contains("[command error] §c该命令只能由玩家执行"));
        // guest7 gets an error too; CommandDispatcher skips any node whose requirement the source
        // fails, which ends in a syntax error.
        assertTrue(TestGame.run("join guest7", "cmd guest7 /brivara testplayers 3", "leave guest7").contains("[command error] "));
        // None of the failed calls changed the table, which still holds the three from the first
        // call.
        assertEquals(3, DpsAPI.getRankedGroups().size());
        assertTrue(TestGame.run("cmd alice /brivara testplayers clear").contains("[command] §a已清除所有测试玩家"));
        assertTrue(DpsAPI.getRankedGroups().isEmpty());
    }

    @Test
    void resetKeyResetsTheServerAndEveryClient() throws Exception {
        TestGame.reset();
        TestGame.run("spawn t8 zombie", "hit alice t8 5");
        assertFalse(ClientDataManager.getInstance().getEntries().isEmpty());
        ServerPlayer guest = new ServerPlayer(ServerLifecycleHooks.getCurrentServer(), "guest8");
        // The packet handler runs as if guest8 sent it; the 5 is still there afterwards, so this
        // request leaves the server's data untouched.
        new ResetDpsPacket().handle(() -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, guest));
        assertEquals(5f, DpsAPI.getTotalDamage());
        // Pressing the reset key sends a ResetDpsPacket, after which the server broadcasts a sync
        // and tells alice on the action bar, clearing both the server totals and the client rows.
        String out = TestGame.run("key 0");
        assertTrue(out.contains("ResetDpsPacket (0 bytes) to server\n[net] brivara:main SyncDpsPacket"));
        assertTrue(out.contains("[action bar alice] §e[DPS] 数据已重置"));
        assertEquals(0f, DpsAPI.getTotalDamage());
        assertTrue(ClientDataManager.getInstance().getEntries().isEmpty());
    }

    @Test
    void hudShowsRowsBarsAndDropdownAndHidesOnKeys() throws Exception {
        TestGame.start();
        // The first render at start, before any data, shows the waiting line where the header
        // goes.
        assertTrue(TestGame.startOutput.contains("[render] text (14,14) Waiting for DPS data..."));
        TestGame.reset();
        // The top row shows 110, and 25.3% matches 110 out of 435, the sum of six values stepping
        // down by 15 from 110, just as the three-player call gave 65, 50 and 35.
        String out = TestGame.run("cmd alice /brivara testplayers 6", "render");
        assertTrue(out.contains("[render] text (14,14) Player\n[render] text (55,14) DPS\n[render] text (81,14) Damage"));
        assertTrue(out.contains(" 测试玩家6\n[render] text (55,25) 110\n[render] text (81,25) 110\n"));
        assertTrue(out.contains(" 25.3%\n"));
        // max_rankings is 4, so with six players two rows are left in the dropdown, which key N
        // opens and a second N closes again.
        assertTrue(out.contains(" 展开 ▼ 2\n"));
        assertTrue(TestGame.run("key N", "render").contains(" 收起 ▲\n"));
        TestGame.run("key N");

        // Key H hides the HUD entirely with an action-bar notice and a second H shows it again; F1
        // likewise stops drawing until pressed a second time.
        out = TestGame.run("key H", "render");
        assertTrue(out.contains("[action bar alice] §7[DPS] HUD 已隐藏\n[render] nothing drawn"));
        assertTrue(TestGame.run("key H").contains("[action bar alice] §a[DPS] HUD 已显示"));
        assertTrue(TestGame.run("key F1", "render", "key F1").contains("[render] nothing drawn"));
    }

    @Test
    void hudShowsOnlyTheHeaderFiveSecondsAfterCombat() throws Exception {
        TestGame.reset();
        // A row built by hand, with inCombat false and version -7, goes straight into the client.
        SyncDpsPacket.PlayerEntry row = new SyncDpsPacket.PlayerEntry(ALICE, "alice", 30f, 3f, 1, 0, 30f, 0L, 100f);
        ClientDataManager.getInstance().updateData(new SyncDpsPacket(-7, List.of(row), false, false));
        assertTrue(TestGame.run("render").contains(" alice\n"));
        // After more than five seconds out of combat the rows are dropped and only the header is
        // drawn.
        Thread.sleep(5100);
        String out = TestGame.run("render");
        assertTrue(out.contains(" Player\n"));
        assertFalse(out.contains(" alice\n"));
    }

    @Test
    void configScreenMovesScalesAndSavesOrCancels() throws Exception {
        // Everything in try changes shared config, so finally puts back the values the other tests
        // expect and saves both files.
        try {
            // Both sessions make the same edits and then leave by a click at 270,210 or by ESC;
            // the checks after them show neither saved, since HUD_X stays 10 and the minion toggle
            // stays on.
            TestGame.run("config", "click 20 20", "drag 200 100 180 80", "release 200 100", "click 200 160", "click 270 210");
            TestGame.run("config", "click 20 20", "drag 200 100 180 80", "release 200 100", "click 200 160", "key ESC");
            assertNull(Minecraft.m_91087_().f_91080_);
            assertEquals(10, ClientConfig.HUD_X.get());
            assertTrue(Config.isShowMinionSideDps());

            // Dragging the HUD by 40,20 from its 10,10 start gives X 50 and Y 30; the slider drag
            // moves the scale from 0.7 to 0.80.
            String out = TestGame.run("config", "click 20 20", "drag 60 40 40 20", "release 60 40",
                    "click 200 90", "drag 222 90 22 0", "release 222 90", "render");
            assertTrue(out.contains(" X: 50  Y: 30  Scale: 0.80\n"));
            // While this screen is open the HUD stays enabled, but the table header with Damage is
            // not drawn.
            assertTrue(HudRenderer.isShowHud() && !out.contains(" Damage\n"));
            TestGame.run("click 300 180", "click 300 180", "click 120 180", "click 200 160", "click 220 100",
                    "drag 1000 100 1000 0", "release 1000 100");
            // A drag far past the slider's right end leaves the scale at 2.0.
            assertEquals(2.0, ClientConfig.HUD_SCALE.get());
            assertEquals(5, Config.getMaxRankings());
            // This click saves and closes: the files then hold the edited values, including
            // show_minion_side_dps false from the click at 200,160 that the cancelled sessions
            // also made.
            TestGame.run("click 150 217");
            assertNull(Minecraft.m_91087_().f_91080_);
            String client = Files.readString(TestGame.DIR.resolve("config/brivara-client.toml"));
            assertTrue(client.contains("hud_x = 0\n") && client.contains("hud_y = 30\n") && client.contains("hud_scale = 2.0\n"));
            String common = Files.readString(TestGame.DIR.resolve("config/brivara-common.toml"));
            assertTrue(common.contains("max_rankings = 5\n") && common.contains("show_minion_side_dps = false\n"));
        } finally {
            Minecraft.m_91087_().f_91080_ = null;
            Config.setMaxRankings(4);
            Config.setShowMinionSideDps(true);
            ClientConfig.HUD_X.set(10);
            ClientConfig.HUD_Y.set(10);
            ClientConfig.HUD_SCALE.set(0.7);
            Config.SPEC.save();
            ClientConfig.SPEC.save();
            // After restoring and saving, recalcLayout and resetPosition make the renderer work
            // from the restored values again.
            HudRenderer.recalcLayout();
            HudRenderer.resetPosition();
        }
    }

    @Test
    void configFileValuesTakeEffectAndInvalidOnesFallBackToDefaults() throws Exception {
        TestGame.reset();
        // After reset the combat timeout is the file's 1, while the file's max_rankings of 99 is
        // out of range, so the default 4 is used and written back to the file.
        assertEquals(1, Config.getCombatTimeout());
        assertEquals(4, Config.getMaxRankings());
        assertTrue(Files.readString(TestGame.DIR.resolve("config/brivara-common.toml")).contains("max_rankings = 4\n"));
        // The 1.1 s wait passes the 1 s timeout, so the third hit starts a second combat, and the
        // total of 1 shows the new fight started from zero.
        String out = TestGame.run("spawn t11 zombie", "hit alice t11 1", "hit alice t11 1", "wait 1.1", "hit alice t11 1");
        assertEquals(2, count(out, "DpsCombatStartEvent alice"));
        assertEquals(1f, DpsAPI.getPlayerTotalDamage(ALICE));
    }

    @Test
    void combatEventsStartOnFirstHitAndEndWhenTheSweepFindsATimeout() throws Exception {
        TestGame.reset();
        UUID ghost = UUID.randomUUID();
        // ghost is recorded straight through the API with a random target and never hits again.
        DpsAPI.recordDamage(UUID.randomUUID(), ghost, "ghost", null, 5f, "x", false);
        // alice's two hits start one combat; after 5.1 s that fight has timed out, so the wolf's
        // hit starts a second combat credited to alice, and the sweep ends the old fight once
        // without the manual flag and drops ghost's group.
        String out = TestGame.run("spawn t12 zombie", "spawn w12 wolf alice", "hit alice t12 1", "hit alice t12 1",
                "wait 5.1", "hit w12 t12 1");
        assertEquals(2, count(out, "DpsCombatStartEvent alice\n"));
        assertEquals(3, count(out, "DpsDamageEvent "));
        assertEquals(1, count(out, "DpsCombatEndEvent manual=false\n"));
        assertFalse(DpsAPI.getRankedGroups().stream().anyMatch(g -> g.getPlayerId().equals(ghost)));
    }

    @Test
    void javaApiQueriesResetsRecordsAndResolvers() throws Exception {
        TestGame.reset();
        UUID target = UUID.randomUUID(), p = UUID.randomUUID(), q = UUID.randomUUID();
        DpsAPI.recordDamage(target, p, "p", null, 30f, "s", false);
        DpsAPI.recordDamage(target, q, "q", null, 10f, "s", false);
        // Only the first two calls count: a null target, a null player, zero damage and a 2e8 hit
        // are each left out, as the totals of 30 and 40 show.
        DpsAPI.recordDamage(null, p, "p", null, 5f, "s", false);
        DpsAPI.recordDamage(target, null, "p", null, 5f, "s", false);
        DpsAPI.recordDamage(target, p, "p", null, 0f, "s", false);
        DpsAPI.recordDamage(target, p, "p", null, 2e8f, "s", false);
        assertEquals(30f, DpsAPI.getPlayerTotalDamage(p));
        assertEquals(40f, DpsAPI.getTotalDamage());
        // DPS uses the 5-second dps_window: 30 / 5 = 6 for p and 40 / 5 = 8 overall.
        assertEquals(6f, DpsAPI.getPlayerDps(p));
        assertEquals(8f, DpsAPI.getTotalDps());
        assertEquals(List.of(p, q), DpsAPI.getRankedGroups().stream().map(PlayerDamageGroup::getPlayerId).toList());
        assertTrue(DpsAPI.isInCombat());
        DpsAPI.resetPlayer(p);
        assertEquals(10f, DpsAPI.getTotalDamage());
        DpsAPI.resetAll();
        assertEquals(0f, DpsAPI.getTotalDamage());

        // A null resolver is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DpsAPI.registerOwnershipResolver(null));
        DpsAPI.registerOwnershipResolver(e -> q);
        // The later registration replaces the earlier one: if the q resolver were still asked, x13
        // would resolve to q rather than null.
        DpsAPI.registerOwnershipResolver(e -> e.m_7755_().getString().equals("r13") ? p : null);
        assertEquals(p, DamageAttribution.resolveEntityOwner(new LivingEntity(new EntityType("zombie"), level(), "r13")));
        assertNull(DamageAttribution.resolveEntityOwner(new LivingEntity(new EntityType("zombie"), level(), "x13")));
    }

    @Test
    void kubeJsGlobalAnswersTheSameCallsAsTheApi() throws Exception {
        TestGame.reset();
        // The js lines share one script scope, so t and p from the first line still exist in the
        // next two. Recording 10 gives totals of 10 and 10, DPS of 10 / 5 = 2, combat on and one
        // group.
        String out = TestGame.run("js var t = java.util.UUID.randomUUID(), p = java.util.UUID.fromString('" + ALICE + "');"
                        + " brivara.recordDamage(t, p, 'alice', null, 10, 'js', true);"
                        + " [brivara.getPlayerTotalDamage(p), brivara.getTotalDamage(), brivara.getPlayerDps(p),"
                        + " brivara.getTotalDps(), brivara.isInCombat(), brivara.getRankedGroups().size()].join()",
                "js brivara.resetPlayer(p); brivara.getPlayerTotalDamage(p)",
                "js brivara.recordDamage(t, p, 'alice', null, 3, 'js', false); brivara.resetAll(); brivara.getTotalDamage()");
        assertTrue(out.contains("[js] 10,10,2,2,true,1\n[js] 0\n"));
        // endsWith checks that resetAll, after a fresh hit of 3, leaves 0 as the last printed
        // result.
        assertTrue(out.endsWith("[js] 0\n"));
    }
}
