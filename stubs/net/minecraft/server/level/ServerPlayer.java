// Stand-in for Minecraft's server-side player: a player on a server, with its permission level (4 for
// an operator).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name) {
        super(server.level, name);
        this.f_8924_ = server;
    }

    public boolean m_20310_(int level) { return permissionLevel >= level; }
}
