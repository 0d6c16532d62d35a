// Stand-in for Minecraft's player: its name, and chat and action-bar messages, which are printed.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;

    public Player(Level level, String name) {
        super(new EntityType("player"), level, name);
        this.name = name;
    }

    public String m_6302_() { return name; }

    public void m_5661_(Component message, boolean actionBar) {
        System.out.println("[" + (actionBar ? "action bar" : "chat") + " " + name + "] " + message.getString());
    }
}
