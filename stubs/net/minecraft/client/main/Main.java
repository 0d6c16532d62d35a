// Stand-in for the Minecraft client with its integrated server (Dist.CLIENT): loads the mod as Forge
// does, then turns each typed line (stdin) into the game event a player would cause and prints what
// comes back. Like another mod, it also prints the mod's combat events. Lines:
//   join NAME | leave NAME | spawn ID zombie|wolf|horse|ownable|minion [OWNER] | hold NAME ITEM... | fall NAME
//   hit ATTACKER TARGET AMOUNT [arrow|critarrow|trident] | cmd NAME|console /COMMAND | key H|0|N|ESC|F1
//   render | config | click X Y | drag X Y DX DY | release X Y | js CODE | wait SECONDS | reload
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.brivara.api.IOwnedEntity;
import com.brivara.event.DpsCombatEndEvent;
import com.brivara.event.DpsCombatStartEvent;
import com.brivara.event.DpsDamageEvent;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.latvian.mods.kubejs.KubeJS;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;

public class Main {

    /** A mob of another mod that only implements OwnableEntity. */
    private static class OwnableMob extends LivingEntity implements OwnableEntity {
        private final UUID owner;

        OwnableMob(EntityType type, Level level, String name, UUID owner) {
            super(type, level, name);
            this.owner = owner;
        }

        @Override
        public UUID m_21805_() { return owner; }
    }

    /** A minion of another mod that reports its owner through the mod's IOwnedEntity. */
    private static class Minion extends LivingEntity implements IOwnedEntity {
        private final UUID owner;

        Minion(EntityType type, Level level, String name, UUID owner) {
            super(type, level, name);
            this.owner = owner;
        }

        @Override
        public UUID getOwnerUUID() { return owner; }
    }

    private static final Map<String, Entity> entities = new LinkedHashMap<>();
    private static final Minecraft mc = Minecraft.m_91087_();
    private static MinecraftServer server;
    private static int mouseX;
    private static int mouseY;

    public static void main(String[] args) throws Exception {
        start(Path.of(args.length == 2 && args[0].equals("--gameDir") ? args[1] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("[error] " + e);
            }
        }
    }

    public static void start(Path gameDir) throws Exception {
        ModLoader.loadMods(Dist.CLIENT, gameDir);
        server = new MinecraftServer();
        server.start();
        server.commands.getRoots().forEach(c -> System.out.println("[server] command /" + c.name));
        KubeJS.loadPlugins();
        MinecraftForge.EVENT_BUS.addListener((DpsCombatStartEvent e) ->
                System.out.println("[event] DpsCombatStartEvent " + nameOf(e.getTargetId())));
        MinecraftForge.EVENT_BUS.addListener((DpsDamageEvent e) ->
                System.out.println("[event] DpsDamageEvent " + e.getAttackerName() + " -> " + nameOf(e.getTargetId())
                        + " " + e.getDamage() + " by " + e.getSourceName() + (e.isCritical() ? " crit" : "")
                        + (e.getOwnerId() != null ? " owner " + nameOf(e.getOwnerId()) : "")));
        MinecraftForge.EVENT_BUS.addListener((DpsCombatEndEvent e) ->
                System.out.println("[event] DpsCombatEndEvent manual=" + e.isManual()));
    }

    public static void run(String line) throws Exception {
        String[] w = line.trim().split(" +");
        switch (w[0]) {
            case "", "#" -> { }
            case "join" -> join(w[1]);
            case "leave" -> {
                ServerPlayer player = (ServerPlayer) entity(w[1]);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                server.m_6846_().m_11314_().remove(player);
                entities.remove(w[1]);
            }
            case "spawn" -> spawn(w[1], w[2], w.length > 3 ? entity(w[3]).m_20148_() : null);
            case "hold" -> ((LivingEntity) entity(w[1])).mainHand = new ItemStack(String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
            case "fall" -> {
                entity(w[1]).f_19789_ = 1.5f;
                entity(w[1]).onGround = false;
            }
            case "hit" -> hit(entity(w[1]), (LivingEntity) entity(w[2]), Float.parseFloat(w[3]), w.length > 4 ? w[4] : "");
            case "cmd" -> {
                try {
                    server.commands.execute(line.substring(line.indexOf('/') + 1),
                            new CommandSourceStack(w[1].equals("console") ? null : (ServerPlayer) entity(w[1])));
                } catch (CommandSyntaxException e) {
                    System.out.println("[command error] " + e.getMessage());
                }
            }
            case "key" -> key(w[1]);
            case "render" -> render();
            case "config" -> mc.m_91152_(ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                    .screenFunction().apply(mc, mc.f_91080_));
            case "click" -> screen(w).m_6375_(mouseX, mouseY, 0);
            case "drag" -> screen(w).m_7979_(mouseX, mouseY, 0, Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "release" -> screen(w).m_6348_(mouseX, mouseY, 0);
            case "js" -> System.out.println("[js] " + KubeJS.eval(line.trim().substring(2)));
            case "wait" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            case "reload" -> server.level.m_8895_().save().forEach((name, tag) -> System.out.println("[save] " + name + " " + tag));
            default -> System.out.println("[error] unknown line: " + line);
        }
    }

    private static void join(String name) {
        ServerPlayer player = new ServerPlayer(server, name);
        entities.put(name, player);
        server.m_6846_().m_11314_().add(player);
        // The client player is whoever joins first, not the account running the client, and leave
        // never clears it, so it can keep pointing at a player who has left.
        boolean local = mc.f_91074_ == null;
        // The client's player hosts the integrated world with cheats on, so it is an operator.
        if (local) {
            mc.f_91074_ = player;
            player.permissionLevel = 4;
        }
        System.out.println("[game] " + name + " joined, uuid " + player.m_20148_() + (local ? " (the client player, an operator)" : ""));
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, server.level));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private static void spawn(String id, String kind, UUID owner) {
        EntityType type = new EntityType(kind);
        LivingEntity entity = switch (kind) {
            case "zombie" -> new LivingEntity(type, server.level, id);
            case "wolf" -> new TamableAnimal(type, server.level, id, owner);
            case "horse" -> new AbstractHorse(type, server.level, id, owner);
            case "ownable" -> new OwnableMob(type, server.level, id, owner);
            case "minion" -> new Minion(type, server.level, id, owner);
            default -> throw new IllegalArgumentException("unknown kind " + kind);
        };
        entities.put(id, entity);
        System.out.println("[game] " + kind + " " + id + " spawned, uuid " + entity.m_20148_());
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, server.level));
    }

    private static void hit(Entity attacker, LivingEntity target, float amount, String projectile) {
        if (target.m_21223_() <= 0) throw new IllegalStateException(nameOf(target.m_20148_()) + " is dead");
        Entity direct = switch (projectile) {
            case "" -> attacker;
            case "arrow", "critarrow" -> new AbstractArrow(new EntityType("arrow"), server.level, "arrow",
                    attacker, projectile.equals("critarrow"));
            case "trident" -> new ThrownTrident(server.level, "trident", attacker);
            default -> throw new IllegalArgumentException("unknown projectile " + projectile);
        };
        // The game posts LivingDamageEvent only after armor and absorption have lowered the
        // damage, with LivingHurtEvent before it, but here the event carries the typed amount
        // unchanged.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(target, new DamageSource(direct, attacker), amount));
        // In the game a listener can change or cancel the damage through this event, but here hurt
        // always takes the typed amount, whatever the listeners did.
        target.hurt(amount);
        // A falling attacker lands after its hit.
        attacker.f_19789_ = 0;
        attacker.onGround = true;
        System.out.println("[game] " + nameOf(target.m_20148_()) + " health " + target.m_21223_());
    }

    private static void key(String key) {
        if (key.equals("F1")) {
            mc.f_91066_.f_92063_ = !mc.f_91066_.f_92063_;
        } else if (mc.f_91080_ != null) {
            if (key.equals("ESC")) mc.f_91080_.m_7379_();
        } else {
            // A mapping matches when its key code equals the first typed character, for example 72
            // for H, while the game compares the GLFW code of the physical key.
            ModLoader.KEY_MAPPINGS.stream().filter(m -> m.getKey() == key.charAt(0)).forEach(KeyMapping::click);
            MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
        }
    }

    private static void render() {
        GuiGraphics g = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, mouseX, mouseY, 0f);
        g.drawn.forEach(d -> System.out.println("[render] " + d));
        if (g.drawn.isEmpty()) System.out.println("[render] nothing drawn");
    }

    private static Screen screen(String[] w) {
        mouseX = Integer.parseInt(w[1]);
        mouseY = Integer.parseInt(w[2]);
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen is open");
        return mc.f_91080_;
    }

    private static Entity entity(String name) {
        Entity entity = entities.get(name);
        if (entity == null) throw new IllegalArgumentException("no entity " + name);
        return entity;
    }

    private static String nameOf(UUID id) {
        return entities.entrySet().stream().filter(e -> e.getValue().m_20148_().equals(id))
                .map(Map.Entry::getKey).findFirst().orElse(id.toString());
    }
}
