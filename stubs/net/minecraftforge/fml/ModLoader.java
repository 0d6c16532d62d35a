// Stand-in for Forge's mod loader (FML): loads the mod on the class path as Forge does. It reads the
// mod id from META-INF/mods.toml, constructs the @Mod class, registers each @EventBusSubscriber class
// for the running side on the bus it names, loads the mod's language, loads each registered config
// from <game dir>/config (written with defaults when missing) and posts ModConfigEvent.Loading, then,
// on the client, collects the key mappings.
package net.minecraftforge.fml;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;

public class ModLoader {

    public static final EventBus MOD_BUS = new EventBus();
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static void loadMods(Dist dist, Path gameDir) throws Exception {
        FMLEnvironment.dist = dist;
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/mods.toml");
        Config toml;
        try (Reader in = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            toml = new TomlParser().parse(in);
        }
        // Only the first mods entry is read, whereas Forge loads every mod the file lists.
        String modId = toml.<List<Config>>get("mods").get(0).get("modId");

        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }

        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("no @Mod(\"" + modId + "\") class"));
        ModLoadingContext context = ModLoadingContext.get();
        context.activeModId = modId;
        modClass.getDeclaredConstructor().newInstance();
        System.out.println("[FML] constructed mod " + modId + " (" + modClass.getName() + ")");

        for (Class<?> c : classes) {
            Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(dist)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(c);
            System.out.println("[FML] " + subscriber.bus() + " bus: " + c.getSimpleName());
        }

        URL lang = loader.getResource("assets/" + modId + "/lang/en_us.json");
        try (Reader in = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
            Component.LANGUAGE.putAll(new Gson().fromJson(in, Map.class));
        }

        for (ModConfig config : context.configs) {
            // Every type, SERVER included, is loaded here from the config folder, whereas Forge
            // loads SERVER configs from the world's serverconfig folder when a server starts.
            Path file = gameDir.resolve("config").resolve(config.getFileName());
            config.getSpec().load(file);
            MOD_BUS.post(new ModConfigEvent.Loading(config));
            System.out.println("[FML] " + config.getType() + " config loaded from " + file);
        }

        if (dist.isClient()) {
            RegisterKeyMappingsEvent event = new RegisterKeyMappingsEvent();
            MOD_BUS.post(event);
            KEY_MAPPINGS.addAll(event.getMappings());
            System.out.println("[FML] key mappings: " + KEY_MAPPINGS);
        }
        NetworkRegistry.CHANNELS.forEach(channel -> System.out.println("[FML] channel " + channel));
        context.extensionPoints.keySet().forEach(point -> System.out.println("[FML] extension " + point.getName()));
    }
}
