/*
 * Registers two command roots, /dimensionentityblocker and the short alias /deb, each with the
 * same requires predicate and the same reload, list, worlds, default and help subcommands. Every
 * subcommand is a static handler that reads from Config and sends formatted chat lines back to the
 * command source. The reload handler first forces a file reload; the other handlers work on copies
 * of the parsed default and per-world ban lists. The handlers keep no state of their own, so what
 * they print is whatever Config's last reload parsed.
 */
package com.elvodex.dimensionentityblocker;

import com.elvodex.dimensionentityblocker.config.Config;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

public class CommandRegister {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The alias is a second full registration, not a redirect, so both trees must be edited
     * together: a subcommand added to only one root is missing from the other.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // /dimensionentityblocker
        dispatcher.register(
            Commands.m_82127_("dimensionentityblocker")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reload")
                      .executes(CommandRegister::reloadConfig))
                .then(Commands.m_82127_("list")
                      .executes(CommandRegister::listAllConfigs))
                .then(Commands.m_82127_("worlds")
                      .executes(CommandRegister::listWorldConfigs))
                .then(Commands.m_82127_("default")
                      .executes(CommandRegister::listDefaultConfig))
                .then(Commands.m_82127_("help")
                      .executes(CommandRegister::showHelp)));

        // /deb
        dispatcher.register(
            Commands.m_82127_("deb")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reload")
                      .executes(CommandRegister::reloadConfig))
                .then(Commands.m_82127_("list")
                      .executes(CommandRegister::listAllConfigs))
                .then(Commands.m_82127_("worlds")
                      .executes(CommandRegister::listWorldConfigs))
                .then(Commands.m_82127_("default")
                      .executes(CommandRegister::listDefaultConfig))
                .then(Commands.m_82127_("help")
                      .executes(CommandRegister::showHelp)));
    }

    /**
     * Re-reads the config file and then reports how many default entities and per-world rules are
     * active. It returns 1 on success and 0 after any exception, which is logged with its stack
     * trace and also echoed to the sender through m_81352_.
     */
    private static int reloadConfig(CommandContext<CommandSourceStack> context) {
        try {
            // 重载配置文件
            Config.reloadConfigFile();

            // The counts are taken after the reload so the message describes the new state, and
            // they are held in locals because the message text is only built inside the lambda.
            int defaultCount = Config.getDefaultBannedEntities().size();
            int worldCount = Config.getAllWorldConfigs().size();

            context.getSource().m_288197_(() ->
                Component.m_237113_("§a配置已重载！默认禁止 §e" + defaultCount + " §a个实体，" +
                    "为 §e" + worldCount + " §a个世界配置了特定规则"), true);
            return 1;
        } catch (Exception e) {
            LOGGER.error("重载配置失败", e);
            context.getSource().m_81352_(Component.m_237113_("§c重载配置时发生错误: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Prints the default list, then every world rule with its entities, numbering worlds and
     * entities separately from 1. Entries come from HashSet and HashMap copies, so their order,
     * and thus the numbers shown, is not fixed and can change after a reload.
     */
    private static int listAllConfigs(CommandContext<CommandSourceStack> context) {
        // 显示默认配置
        Set<String> defaultEntities = Config.getDefaultBannedEntities();
        context.getSource().m_288197_(() ->
            Component.m_237113_("§6=== 默认禁止的实体 (§e" + defaultEntities.size() + "§6个) ==="), false);

        if (defaultEntities.isEmpty()) {
            context.getSource().m_288197_(() ->
                Component.m_237113_("§7无"), false);
        } else {
            int index = 1;
            for (String entityId : defaultEntities) {
                // Lambdas may only capture effectively final locals, so the running counter is
                // copied before index++ moves on; the third entity in iteration order is shown as
                // 3.
                int currentIndex = index++;
                context.getSource().m_288197_(() ->
                    Component.m_237113_("§7" + currentIndex + ". §f" + entityId), false);
            }
        }

        // 显示世界特定配置
        Map<ResourceLocation, Set<String>> worldConfigs = Config.getAllWorldConfigs();
        context.getSource().m_288197_(() ->
            Component.m_237113_("§6=== 世界特定配置 (§e" + worldConfigs.size() + "§6个世界) ==="), false);

        if (worldConfigs.isEmpty()) {
            context.getSource().m_288197_(() ->
                Component.m_237113_("§7无"), false);
        } else {
            int worldIndex = 1;
            for (Map.Entry<ResourceLocation, Set<String>> entry : worldConfigs.entrySet()) {
                int currentWorldIndex = worldIndex++;
                ResourceLocation worldId = entry.getKey();
                Set<String> entities = entry.getValue();

                context.getSource().m_288197_(() ->
                    Component.m_237113_("§b" + currentWorldIndex + ". 世界: §e" + worldId +
                        " §b(§e" + entities.size() + "§b个实体)"), false);

                // 显示该世界禁止的实体
                int entityIndex = 1;
                // The entity counter restarts for each world: two worlds with two entities each
                // print 1 and 2 under the first and 1 and 2 again under the second.
                for (String entityId : entities) {
                    int currentEntityIndex = entityIndex++;
                    context.getSource().m_288197_(() ->
                        Component.m_237113_("   §7" + currentEntityIndex + ". §f" + entityId), false);
                }
            }
        }

        return 1;
    }

    /**
     * Gives the same world listing as the second half of listAllConfigs, but entities are marked
     * with a dash instead of a number, and the empty case has its own message.
     */
    private static int listWorldConfigs(CommandContext<CommandSourceStack> context) {
        Map<ResourceLocation, Set<String>> worldConfigs = Config.getAllWorldConfigs();
        context.getSource().m_288197_(() ->
            Component.m_237113_("§6=== 世界特定配置 (§e" + worldConfigs.size() + "§6个世界) ==="), false);

        if (worldConfigs.isEmpty()) {
            context.getSource().m_288197_(() ->
                Component.m_237113_("§7没有配置世界特定规则"), false);
        } else {
            int index = 1;
            for (Map.Entry<ResourceLocation, Set<String>> entry : worldConfigs.entrySet()) {
                int currentIndex = index++;
                ResourceLocation worldId = entry.getKey();
                Set<String> entities = entry.getValue();

                context.getSource().m_288197_(() ->
                    Component.m_237113_("§b" + currentIndex + ". §e" + worldId +
                        " §b(§e" + entities.size() + "§b个实体)"), false);

                // 显示该世界禁止的实体
                for (String entityId : entities) {
                    context.getSource().m_288197_(() ->
                        Component.m_237113_("   §7- §f" + entityId), false);
                }
            }
        }

        return 1;
    }

    /**
     * Shows only the default set; unlike listAllConfigs, an empty set produces a full sentence
     * rather than a bare placeholder.
     */
    private static int listDefaultConfig(CommandContext<CommandSourceStack> context) {
        Set<String> defaultEntities = Config.getDefaultBannedEntities();
        context.getSource().m_288197_(() ->
            Component.m_237113_("§6=== 默认禁止的实体 (§e" + defaultEntities.size() + "§6个) ==="), false);

        if (defaultEntities.isEmpty()) {
            context.getSource().m_288197_(() ->
                Component.m_237113_("§7当前没有默认禁止任何实体"), false);
        } else {
            int index = 1;
            for (String entityId : defaultEntities) {
                int currentIndex = index++;
                context.getSource().m_288197_(() ->
                    Component.m_237113_("§7" + currentIndex + ". §f" + entityId), false);
            }
        }

        return 1;
    }

    /**
     * Prints static text only. It lists just the /deb forms, although every subcommand also works
     * under /dimensionentityblocker. The config path is a literal string, not the name
     * ConfigTracker returns in Config.reloadConfigFile.
     */
    private static int showHelp(CommandContext<CommandSourceStack> context) {
        context.getSource().m_288197_(() ->
            Component.m_237113_("§6=== 实体进入世界阻止器命令帮助 ==="), false);
        context.getSource().m_288197_(() ->
            Component.m_237113_("§a/deb reload §7- 重载配置文件"), false);
        context.getSource().m_288197_(() ->
            Component.m_237113_("§a/deb list §7- 显示所有配置（默认+世界特定）"), false);
        context.getSource().m_288197_(() ->
            Component.m_237113_("§a/deb worlds §7- 显示世界特定配置"), false);
        context.getSource().m_288197_(() ->
            Component.m_237113_("§a/deb default §7- 显示默认配置"), false);
        context.getSource().m_288197_(() ->
            Component.m_237113_("§a/deb help §7- 显示此帮助信息"), false);
        context.getSource().m_288197_(() ->
            Component.m_237113_("§7配置文件位置: config/dimensionentityblocker-common.toml"), false);

        // Each listing and help handler returns 1, so Brigadier counts the command as having
        // succeeded once.
        return 1;
    }
}
