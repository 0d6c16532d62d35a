package com.brivara.api;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Implement this interface on any Entity that has an owner/summoner.
 * Just return the owner's UUID or null.
 *
 * Usage:
 *   public class MyMinionEntity extends Mob implements IOwnedEntity {
 *       @Override public UUID getOwnerUUID() { return ownerId; }
 *   }
 *
 * If your Entity doesn't implement this, you can register a custom
 * resolver via DpsAPI.registerOwnershipResolver().
 */
@FunctionalInterface
public interface IOwnedEntity {
    /**
     * Return null when the entity has no owner to report.
     */
    @Nullable
    UUID getOwnerUUID();
}
