/*
 * Records minion ownership as entities join a level. resolveOwnerOnJoin picks an owner based on
 * the entity's type. onEntityJoin stores the minion-to-owner pair in the ServerLevel's
 * MinionOwnershipData, but only when it differs from the owner already stored.
 */
package com.brivara.event;

import com.brivara.api.IOwnedEntity;
import com.brivara.damage.DamageAttribution;
import com.brivara.data.MinionOwnershipData;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// 监听实体加入世界，记录召唤物和主人的对应关系
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EntityOwnershipListener {

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        Entity entity = event.getEntity();

        if (event.getLevel() instanceof ServerLevel serverLevel) {
        UUID ownerId = resolveOwnerOnJoin(entity);
        if (ownerId == null) return;

        MinionOwnershipData data = MinionOwnershipData.get(serverLevel);
        UUID minionId = entity.m_20148_();

        // 避免重复写入
        UUID existing = data.getOwner(minionId);
        // equals(null) is false, so a minion with no stored owner is written. A rejoin with the
        // same owner writes nothing, while a different owner replaces the old one.
        if (!ownerId.equals(existing)) {
            data.addOwnership(minionId, ownerId);
        }

        }
    }

    private static UUID resolveOwnerOnJoin(Entity entity) {
        // TamableAnimal: 狼/猫/鹦鹉等
        if (entity instanceof TamableAnimal tameable) {
            return tameable.m_21805_();
        }
        // AbstractHorse: 马/骡/驴骡等
        if (entity instanceof AbstractHorse horse) {
            return horse.m_21805_();
        }
        // OwnableEntity / IOwnedEntity 接口
        if (entity instanceof OwnableEntity || entity instanceof IOwnedEntity) {
            // Entities implementing either interface get their owner from DamageAttribution's
            // shared resolver.
            return DamageAttribution.resolveEntityOwner(entity);
        }
        return null;
    }
}
