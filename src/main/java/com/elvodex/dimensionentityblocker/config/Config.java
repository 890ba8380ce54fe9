/*
 * Defines the common config spec with two string lists, default banned entity IDs and per-world
 * rule strings, and keeps parsed forms of them in static collections. reload turns the spec's
 * current values into a default set and a map from world ResourceLocation to entity set.
 * reloadConfigFile first pushes the file's contents into the spec and then calls reload.
 * isEntityBanned and the getters read only those collections, so they reflect the last reload that
 * ran with the spec loaded.
 */
package com.elvodex.dimensionentityblocker.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

public class Config
{
    private static final Logger LOGGER = LogUtils.getLogger();

    public static final ForgeConfigSpec SPEC;
    /**
     * Both lists accept only String elements; the validator lambda rejects any other element type.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DEFAULT_BANNED_ENTITIES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WORLD_SPECIFIC_CONFIGS;

    /**
     * Cleared and refilled by reload rather than reassigned, while each world's set is replaced by
     * a new HashSet on every reload.
     */
    private static final Map<ResourceLocation, Set<String>> worldBannedEntities;
    private static Set<String> defaultBannedEntities;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        DEFAULT_BANNED_ENTITIES = builder
            .comment("默认禁止进入世界的实体ID列表",
                     "比如通过传送门、传送等方式进入世界",
                     "格式: [\"minecraft:zombie\", \"minecraft:skeleton\"]")
            .defineList("default_banned_entities",
                       List.of(),
                       obj -> obj instanceof String);

        WORLD_SPECIFIC_CONFIGS = builder
            .comment("世界特定配置",
                     "格式: [\"world_id1:entity1,entity2\", \"world_id2:entity3,entity4\"]",
                     "示例: [\"minecraft:the_end:minecraft:falling_block,minecraft:zombie\", \"minecraft:the_nether:minecraft:creeper\"]",
                     "支持的世界ID如: minecraft:overworld, minecraft:the_nether, minecraft:the_end, 或自定义世界")
            .defineList("world_specific_configs",
                       List.of(),
                       obj -> obj instanceof String);

        SPEC = builder.build();

        // 初始化数据结构
        worldBannedEntities = new HashMap<>();
        // Both collections must exist before the reload call below, because reload clears them.
        defaultBannedEntities = new HashSet<>();

        // 初始化时解析一次配置(文件未加载时跳过)
        reload();
    }

    /**
     * Does nothing while the spec is not loaded. Otherwise it rebuilds both collections from
     * scratch, so entries removed from the file disappear rather than lingering.
     */
    public static void reload() {
        if (!SPEC.isLoaded()) {
            return;
        }
        // 清空之前的数据
        worldBannedEntities.clear();
        defaultBannedEntities.clear();

        // 加载默认禁止实体
        for (String entityId : DEFAULT_BANNED_ENTITIES.get()) {
            // Default IDs are stored exactly as written, without the trimming that world entries
            // get.
            defaultBannedEntities.add(entityId);
        }

        // 加载世界特定配置
        for (String configEntry : WORLD_SPECIFIC_CONFIGS.get()) {
            // An invalid namespace or path makes fromNamespaceAndPath throw; the catch reports
            // that entry and moves on, so the other worlds still load.
            try {
                // 格式: world_id:entity1,entity2,entity3
                String[] parts = configEntry.split(":", 3);
                // An entry with a single colon, like "the_nether:creeper", yields two parts and is
                // skipped without any message.
                if (parts.length == 3) {
                    String worldNamespace = parts[0];
                    String worldPath = parts[1];
                    String entitiesStr = parts[2];

                    ResourceLocation worldId = ResourceLocation.fromNamespaceAndPath(worldNamespace, worldPath);
                    Set<String> bannedEntities = new HashSet<>();

                    // Each comma-separated ID is trimmed, so "minecraft:zombie, minecraft:creeper"
                    // gives two clean IDs.
                    for (String entityId : entitiesStr.split(",")) {
                        bannedEntities.add(entityId.trim());
                    }

                    // put replaces any earlier entry for the same world, so if two lines name one
                    // world only the last line's entities apply.
                    worldBannedEntities.put(worldId, bannedEntities);
                }
            } catch (Exception e) {
                System.err.println("解析世界配置失败: " + configEntry + " - " + e.getMessage());
            }
        }
    }
    /**
     * 手动重新加载配置文件
     */
    public static void reloadConfigFile() throws IOException {
        // Resolves the mod's common config file name through ConfigTracker and opens that file
        // with night-config, synced and autosaving.
        Path configPath = Path.of(ConfigTracker.INSTANCE.getConfigFileName(
                "dimensionentityblocker", ModConfig.Type.COMMON));

        CommentedFileConfig commentedFileConfig = CommentedFileConfig.builder(configPath)
                .sync()
                .autosave()
                .writingMode(WritingMode.REPLACE)
                .build();

        // 重新加载配置
        ConfigTracker.INSTANCE.configSets().forEach((type, configSet) -> {
            // Only this mod's common config is touched. The file is loaded, handed to the spec
            // with acceptConfig, and then afterReload runs, in that order so the spec reads fresh
            // values. If no tracked config matches, the file is never loaded, and the reload call
            // that follows just reparses the spec's current values.
            if (type == ModConfig.Type.COMMON) {
                configSet.forEach(config -> {
                    if (config.getModId().equals("dimensionentityblocker")) {
                        commentedFileConfig.load();
                        config.getSpec().acceptConfig(commentedFileConfig);
                        // 触发重新加载
                        config.getSpec().afterReload();
                    }
                });
            }
        });

        // 重新解析配置数据
        reload();
    }
    /**
     * A world rule adds to the defaults rather than replacing them. With zombie in the_end's set
     * and creeper in the defaults, both are banned in the_end, while other worlds ban only
     * creeper.
     */
    public static boolean isEntityBanned(ResourceLocation worldId, String entityId) {
        // 先检查世界特定规则
        if (worldBannedEntities.containsKey(worldId) && worldBannedEntities.get(worldId).contains(entityId)) {
            return true;
        }
        // 再检查默认规则
        return defaultBannedEntities.contains(entityId);
    }

    /**
     * Unlike isEntityBanned, a world with its own rule gets only that rule's set, without the
     * defaults. The returned set is the stored one, not a copy.
     */
    public static Set<String> getBannedEntitiesForWorld(ResourceLocation worldId) {
        if (worldBannedEntities.containsKey(worldId)) {
            return worldBannedEntities.get(worldId);
        }
        return defaultBannedEntities;
    }
    public static Map<ResourceLocation, Set<String>> getAllWorldConfigs() {
        // A shallow copy: the map is new, but its value sets are the ones reload stored.
        return new HashMap<>(worldBannedEntities);
    }
    public static Set<String> getDefaultBannedEntities() {
        return new HashSet<>(defaultBannedEntities);
    }
}
