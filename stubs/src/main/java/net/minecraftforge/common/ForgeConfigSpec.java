// Stand-in for Forge's config spec: commented list values read from an accepted config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
        values.values().forEach(value -> value.spec = this);
    }

    public void acceptConfig(CommentedConfig config) {
        this.config = config;
    }

    /**
     * Empty in this stub, whereas Forge clears cached values here; Forge's ConfigValue.get caches
     * its first read, while get below rereads the config on every call.
     */
    public void afterReload() {
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Sets each missing or invalid value to its default and each key's comment. */
    public void correct(CommentedConfig config) {
        values.forEach((path, value) -> {
            if (!(config.get(path) instanceof List<?> list) || !list.stream().allMatch(value.elementValidator)) {
                config.set(path, value.defaultValue);
            }
            config.setComment(path, value.comment);
        });
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            ConfigValue<List<? extends T>> value = new ConfigValue<>(path, defaultValue, elementValidator, comment);
            values.put(path, value);
            comment = null;
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> elementValidator;
        private final String comment;
        private ForgeConfigSpec spec;

        private ConfigValue(String path, T defaultValue, Predicate<Object> elementValidator, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.elementValidator = elementValidator;
            this.comment = comment;
        }

        public T get() {
            if (!spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return spec.config.contains(path) ? spec.config.get(path) : defaultValue;
        }
    }
}
