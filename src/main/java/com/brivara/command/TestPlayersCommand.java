/*
 * Registers an operator-only "brivara testplayers" command that fills DpsManager with synthetic
 * damage so rankings can be tried without other players. spawn records one hit per fake player
 * against a single shared dummy target, then calls DamageEventListener.forceBroadcastSync so the
 * change goes out at once. clear resets the same identities and broadcasts again. Fake IDs are
 * name-based UUIDs built from "brivara_test_player_" plus an index, so each run reuses the same
 * identities and clear finds them without any stored list.
 */
package com.brivara.command;

import com.brivara.damage.DpsManager;
import com.brivara.event.DamageEventListener;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TestPlayersCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // With no argument the command spawns 5 fake players; "count" is limited to 1..12 by the
        // argument type. Only operators (permission level 2) see it.
        event.getDispatcher().register(
                Commands.m_82127_("brivara")
                .then(Commands.m_82127_("testplayers").requires(s -> s.m_6761_(2))
                    .executes(ctx -> spawn(ctx.getSource(), 5))
                    .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 12))
                        .executes(ctx -> spawn(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count"))))
                    .then(Commands.m_82127_("clear")
                        .executes(ctx -> clear(ctx.getSource())))));
    }

    /**
     * Returns 1 on success and 0 when the source yields no ServerPlayer. In that case nothing is
     * recorded or broadcast.
     */
    private static int spawn(CommandSourceStack source, int count) {
        ServerPlayer viewer = source.m_230896_();
        if (viewer == null) {
            source.m_81352_(Component.m_237113_("§c该命令只能由玩家执行"));
            return 0;
        }
        DpsManager mgr = DpsManager.getInstance();
        // The dummy target UUID is derived from a constant, so every fake player in every run adds
        // to the same target.
        UUID dummyTarget = UUID.nameUUIDFromBytes("brivara_dummy_target".getBytes());

        for (int i = 1; i <= count; i++) {
            UUID fakeId = UUID.nameUUIDFromBytes(("brivara_test_player_" + i).getBytes());
            String name = "测试玩家" + i;
            // Damage grows by 15 per index so each fake player gets a distinct total: i=1 gives
            // 35, i=5 gives 95, i=12 gives 200.
            float dmg = 20f + i * 15f;
            mgr.recordDamage(dummyTarget, fakeId, name, null, dmg, "测试武器", false);
        }

        // 强制同步广播
        DamageEventListener.forceBroadcastSync();

        // The row total is count + 1 because the executing player's own row is counted too.
        source.m_288197_(() -> Component.m_237113_("§a已生成 " + count + " 名测试玩家攻击当前目标（含你共 " + (count + 1) + " 行）"), false);
        source.m_288197_(() -> Component.m_237113_("§7提示：面板行数超过 max_rankings 时才出现「…+N」下拉行，按 N 键可展开/收起"), false);
        return 1;
    }

    private static int clear(CommandSourceStack source) {
        DpsManager mgr = DpsManager.getInstance();
        // Always walks indices 1..12, the largest count the argument accepts, so every identity
        // spawn can create is reset whatever count was used.
        for (int i = 1; i <= 12; i++) {
            UUID fakeId = UUID.nameUUIDFromBytes(("brivara_test_player_" + i).getBytes());
            mgr.resetPlayer(fakeId);
        }
        DamageEventListener.forceBroadcastSync();
        source.m_288197_(() -> Component.m_237113_("§a已清除所有测试玩家"), false);
        return 1;
    }
}
