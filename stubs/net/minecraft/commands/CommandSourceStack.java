// Stand-in for Minecraft: who runs a command (a player, or the console when there is none, which has
// every permission); its feedback and errors are printed.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer m_230896_() { return player; }

    public boolean m_6761_(int level) { return player == null || player.m_20310_(level); }

    public void m_81352_(Component message) {
        System.out.println("[command error] " + message.getString());
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        System.out.println("[command] " + message.get().getString());
    }
}
