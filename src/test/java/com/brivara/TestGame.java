package com.brivara;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.brivara.damage.DpsManager;
import com.brivara.event.DamageEventListener;

import net.minecraft.client.main.Main;

/**
 * Starts the stand-in game once per test JVM, as the README's start does, with combat_timeout 1 and an
 * out-of-range max_rankings in the common config file, and runs typed lines, giving back what they print.
 */
final class TestGame {

    static final Path DIR = Path.of("target", "test-run");
    static String startOutput;

    private TestGame() {}

    static synchronized void start() throws Exception {
        if (startOutput != null) return;
        Path config = Files.createDirectories(DIR.resolve("config"));
        Files.writeString(config.resolve("brivara-common.toml"), "combat_timeout = 1\nmax_rankings = 99\n");
        Files.deleteIfExists(config.resolve("brivara-client.toml"));
        startOutput = capture(() -> {
            Main.start(DIR);
            Main.run("render");
            Main.run("join alice");
        });
    }

    static String run(String... lines) throws Exception {
        start();
        return capture(() -> {
            for (String line : lines) Main.run(line);
        });
    }

    /** Empties the meter, syncs the empty snapshot and lets the 50 ms sync throttle pass. */
    static void reset() throws Exception {
        start();
        DpsManager.getInstance().resetAll();
        capture(DamageEventListener::forceBroadcastSync);
        Thread.sleep(60);
    }

    interface Lines {
        void run() throws Exception;
    }

    private static String capture(Lines lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            lines.run();
        } finally {
            System.setOut(out);
        }
        String text = buf.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }
}
