// Stand-in for Forge's config spec: keeps values with their defaults and ranges, and reads and writes
// its TOML file with night-config, correcting missing or invalid values to their defaults.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {

    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    /** Loads the file, writing it with defaults where it or a value is missing or invalid. */
    public void load(Path file) throws java.io.IOException {
        Files.createDirectories(file.getParent());
        config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        if (Files.exists(file)) config.load();
        for (ConfigValue<?> v : values) {
            if (v.read.apply(config.get(v.path)) == null) config.set(v.path, v.def);
            config.setComment(v.path, v.comment);
        }
        save();
    }

    public void save() {
        config.save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public IntValue defineInRange(String path, int def, int min, int max) {
            return add(new IntValue(path, def, raw -> raw instanceof Number n && n.doubleValue() == n.intValue()
                    && n.intValue() >= min && n.intValue() <= max ? n.intValue() : null));
        }

        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(new DoubleValue(path, def, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public BooleanValue define(String path, boolean def) {
            return add(new BooleanValue(path, def, raw -> raw instanceof Boolean b ? b : null));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T def;
        private final Function<Object, T> read;
        String comment;
        private ForgeConfigSpec spec;

        ConfigValue(String path, T def, Function<Object, T> read) {
            this.path = path;
            this.def = def;
            this.read = read;
        }

        /** The file's value, or the default before the file is loaded. */
        public T get() {
            // Before the file is loaded, this stub gives the default, unlike Forge, whose get
            // throws an IllegalStateException.
            T value = spec.config == null ? null : read.apply(spec.config.get(path));
            return value != null ? value : def;
        }

        public void set(T value) {
            spec.config.set(path, value);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer def, Function<Object, Integer> read) { super(path, def, read); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double def, Function<Object, Double> read) { super(path, def, read); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean def, Function<Object, Boolean> read) { super(path, def, read); }
    }
}
