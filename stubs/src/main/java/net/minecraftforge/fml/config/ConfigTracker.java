// Stand-in for Forge's config tracker: loads each tracked config from <folder>/<modid>-<type>.toml.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);
    private Path folder = Path.of("config");

    void trackConfig(ModConfig config) {
        configSets.computeIfAbsent(config.getType(), type -> new LinkedHashSet<>()).add(config);
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        return configSets;
    }

    public String getConfigFileName(String modId, ModConfig.Type type) {
        return folder.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml").toString();
    }

    public void loadConfigs(ModConfig.Type type, Path folder) throws IOException {
        this.folder = folder;
        Files.createDirectories(folder);
        for (ModConfig config : configSets.getOrDefault(type, Set.of())) {
            CommentedFileConfig file = CommentedFileConfig.builder(getConfigFileName(config.getModId(), type))
                    .preserveInsertionOrder().sync().build();
            file.load();
            config.getSpec().correct(file);
            file.save();
            config.getSpec().acceptConfig(file);
            // Posts Loading on every call, even on a repeat load of the same file; Forge posts
            // Loading once and Reloading when its file watcher sees the file change.
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading());
        }
    }
}
