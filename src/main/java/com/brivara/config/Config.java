/*
 * Defines seven settings for DPS windows, combat and record timeouts, chat output, ranking rows
 * and minion rows, each bounded where numeric. onLoad copies them into static fields whenever this
 * spec's config event fires, and the getters read only those copies. The two setters write the
 * spec value and the cached copy together, so a runtime change is visible at once without waiting
 * for a reload. Until the first load, the getters return 0 or false.
 */
package com.brivara.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Range 1..60 seconds with default 5. Values outside the range are rejected by the spec's
     * range check.
     */
    public static final ForgeConfigSpec.IntValue DPS_WINDOW = BUILDER
            .comment("DPS计算滑动窗口（秒）",
                     "DPS calculation sliding window in seconds")
            .defineInRange("dps_window", 5, 1, 60);

    public static final ForgeConfigSpec.IntValue COMBAT_TIMEOUT = BUILDER
            .comment("战斗超时时间（秒）",
                     "Combat timeout in seconds. Combat ends after this duration of no damage")
            .defineInRange("combat_timeout", 10, 1, 120);

    /**
     * Range 5..300 seconds with default 30. The minimum is higher than the other timeouts.
     */
    public static final ForgeConfigSpec.IntValue RECORD_EXPIRY = BUILDER
            .comment("伤害记录过期时间（秒）",
                     "Damage record expiry in seconds. Old records are cleaned up")
            .defineInRange("record_expiry", 30, 5, 300);

    public static final ForgeConfigSpec.BooleanValue SHOW_CHAT_MESSAGES = BUILDER
            .comment("是否在聊天栏显示伤害信息",
                     "Show damage messages in chat")
            .define("show_chat_messages", false);

    public static final ForgeConfigSpec.IntValue MAX_RANKINGS = BUILDER
            .comment("HUD默认显示的玩家排行数量",
                     "Default number of player rankings shown on HUD. Extra rows need dropdown")
            .defineInRange("max_rankings", 4, 1, 50);

    /**
     * Range 10..600 seconds with default 60.
     */
    public static final ForgeConfigSpec.IntValue TARGET_CLEANUP = BUILDER
            .comment("目标记录清理超时（秒）",
                     "Target records are cleaned up after this many seconds of inactivity")
            .defineInRange("target_cleanup", 60, 10, 600);

    public static final ForgeConfigSpec.BooleanValue SHOW_MINION_SIDE_DPS = BUILDER
            .comment("单人模式下是否显示仆从的伤害行",
                     "Show minion damage rows in single-player mode")
            .define("show_minion_side_dps", true);

    /**
     * Must stay after every define. Java runs static initialisers top to bottom, so an entry
     * declared below this line would be missing from SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    // Cached values
    private static int dpsWindow;
    private static int combatTimeout;
    private static int recordExpiry;
    private static boolean showChatMessages;
    private static int maxRankings;
    private static int targetCleanup;
    private static boolean showMinionSideDps;

    public static int getDpsWindow() { return dpsWindow; }
    public static int getCombatTimeout() { return combatTimeout; }
    public static int getRecordExpiry() { return recordExpiry; }
    public static boolean isShowChatMessages() { return showChatMessages; }
    public static int getMaxRankings() { return maxRankings; }
    public static int getTargetCleanup() { return targetCleanup; }
    public static boolean isShowMinionSideDps() { return showMinionSideDps; }

    /** 运行时写入 max_rankings，并同步到内存缓存 */
    public static void setMaxRankings(int value) {
        MAX_RANKINGS.set(value);
        // Updating the cache directly matters because the getters never read MAX_RANKINGS. Without
        // this line the new value would stay hidden until the next load event.
        maxRankings = value;
    }

    public static void setShowMinionSideDps(boolean value) {
        SHOW_MINION_SIDE_DPS.set(value);
        // Same pairing as setMaxRankings: the spec value and the cached copy must change together.
        showMinionSideDps = value;
    }

    @SubscribeEvent
    public static void onLoad(ModConfigEvent event) {
        // Any other config of the mod also triggers this handler. Returning early keeps those
        // events from reloading the cache.
        if (event.getConfig().getSpec() != SPEC) return;
        dpsWindow = DPS_WINDOW.get();
        combatTimeout = COMBAT_TIMEOUT.get();
        recordExpiry = RECORD_EXPIRY.get();
        showChatMessages = SHOW_CHAT_MESSAGES.get();
        maxRankings = MAX_RANKINGS.get();
        targetCleanup = TARGET_CLEANUP.get();
        showMinionSideDps = SHOW_MINION_SIDE_DPS.get();
    }
}
