package com.brivara.damage;

import com.brivara.api.IOwnedEntity;

import java.util.UUID;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves the true damage dealer for any LivingDamageEvent.
 *
 * Follows the three attribution scenes:
 * 1. Direct attack — damage_source.getEntity()
 * 2. Projectile — ((Projectile) damage_source.getDirectEntity()).getOwner()
 * 3. Mod-specific — resolveEntityOwner() + Forge Event fallback
 */
public class DamageAttribution {

    /**
     * ownerId is null when the attacker is itself the player; otherwise attacker is the owned
     * entity and ownerId its owner.
     */
    public static class AttributionResult {
        public final Entity attacker;
        public final UUID attackerId;
        public final String attackerName;
        public final UUID ownerId; // non-null if attacker is a proxy
        public final String sourceName;
        public final boolean isCritical;

        public AttributionResult(Entity attacker, UUID attackerId, String attackerName,
                                 UUID ownerId, String sourceName, boolean isCritical) {
            this.attacker = attacker;
            this.attackerId = attackerId;
            this.attackerName = attackerName;
            this.ownerId = ownerId;
            this.sourceName = sourceName;
            this.isCritical = isCritical;
        }
    }

    @Nullable
    public static AttributionResult resolve(LivingDamageEvent event) {
        DamageSource source = event.getSource();
        Entity trueSource = source.m_7639_();

        if (trueSource == null) return null;

        UUID attackerId = trueSource.m_20148_();
        String attackerName = trueSource.m_7755_().getString();
        // Computed once before the scene checks, so every branch reports the same critical flag.
        boolean isCritical = isCriticalHit(event, trueSource, source.m_7640_());

        // === Scene 1: Is the truesource a player? ===
        if (trueSource instanceof Player player && !(source.m_7640_() instanceof Projectile)) {
            String sourceName = getDamageSourceName(event, player);
            return new AttributionResult(player, player.m_20148_(), player.m_6302_(), null, sourceName, isCritical);
        }

        // === Scene 2: Is the direct entity a projectile? ===
        if (source.m_7640_() instanceof Projectile projectile) {
            Entity projectileOwner = projectile.m_19749_();
            // A player's projectile is credited straight to the player, with ownerId null as in
            // Scene 1.
            if (projectileOwner instanceof Player playerOwner) {
                String sourceName = getProjectileName(projectile);
                return new AttributionResult(projectileOwner, playerOwner.m_20148_(), playerOwner.m_6302_(), null, sourceName, isCritical);
            }
            // If projectile's owner is a player-owned minion
            if (projectileOwner != null) {
                UUID projOwnerId = resolveEntityOwner(projectileOwner);
                if (projOwnerId != null) {
                    String sourceName = getProjectileName(projectile);
                    return new AttributionResult(projectileOwner, projectileOwner.m_20148_(), projectileOwner.m_7755_().getString(), projOwnerId, sourceName, isCritical);
                }
            }
        }

        // === Scene 3: truesource is not a player — mod-specific logic ===
        UUID ownerId = resolveEntityOwner(trueSource);
        if (ownerId != null) {
            String sourceName = getEntityTypeName(trueSource);
            return new AttributionResult(trueSource, attackerId, attackerName, ownerId, sourceName, isCritical);
        }

        // No attribution possible
        return null;
    }

    /**
     * Known owner interface resolution + Forge event fallback.
     */
    @Nullable
    public static UUID resolveEntityOwner(Entity entity) {
        if (entity == null) return null;

        // Vanilla: Tameable
        if (entity instanceof TamableAnimal tameable) {
            return tameable.m_21805_();
        }
        // Vanilla: Horse
        if (entity instanceof AbstractHorse horse) {
            return horse.m_21805_();
        }
        // OwnableEntity
        if (entity instanceof OwnableEntity ownable) {
            return ownable.m_21805_();
        }
        // IOwnedEntity
        if (entity instanceof IOwnedEntity owned) {
            return owned.getOwnerUUID();
        }

        // Forge Event bus: EntityOwnershipEvent
        EntityOwnershipEvent event = new EntityOwnershipEvent(entity);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getOwnerId();
    }

    /**
     * A player's own hit is judged by its movement state; a projectile hit by the arrow's flag.
     */
    private static boolean isCriticalHit(LivingDamageEvent event, Entity attacker, Entity directEntity) {
        // Vanilla critical hit rules
        if (attacker instanceof Player player && !(directEntity instanceof Projectile)) {
            // Must be falling
            if (player.f_19789_ <= 0) return false;
            // Must not be on ground
            if (player.m_20096_()) return false;
            // Must not be in water
            if (player.m_20069_()) return false;
            // Must not be in lava
            if (player.m_20077_()) return false;
            // Must not be in a vehicle
            if (player.m_20159_()) return false;
            // Must not be sprinting
            if (player.m_20142_()) return false;
            // Eyes must not be submerged in water
            return !player.m_204029_(FluidTags.f_13131_);
        }
        // Projectiles: critical from projectile
        if (directEntity instanceof AbstractArrow arrow) {
            return arrow.m_36792_();
        }
        return false;
    }

    /**
     * Main hand wins over off hand; with both empty the fixed unarmed label is returned.
     */
    private static String getDamageSourceName(LivingDamageEvent event, Player player) {
        // Check hand items
        ItemStack mainHand = player.m_21205_();
        if (!mainHand.m_41619_()) {
            return mainHand.m_41786_().getString();
        }
        ItemStack offHand = player.m_21206_();
        if (!offHand.m_41619_()) {
            return offHand.m_41786_().getString();
        }
        // Fallback: unarmed
        return "空手";
    }

    private static String getProjectileName(Projectile projectile) {
        // Checked before AbstractArrow because ThrownTrident is an AbstractArrow subclass and
        // would otherwise get the bow label.
        if (projectile instanceof ThrownTrident) return "三叉戟";
        if (projectile instanceof AbstractArrow) return "弓";
        return projectile.m_7755_().getString();
    }

    private static String getEntityTypeName(Entity entity) {
        return entity.m_6095_().m_20676_().getString();
    }

    /**
     * Forge Event for entity ownership resolution.
     * Other mods can listen to this event and set the owner via setOwnerId().
     */
    public static class EntityOwnershipEvent extends Event {
        private final Entity entity;
        private UUID ownerId;

        public EntityOwnershipEvent(Entity entity) {
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }

        @Nullable
        public UUID getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(UUID ownerId) {
            this.ownerId = ownerId;
        }

        public void clearOwner() {
            this.ownerId = null;
        }
    }
}
