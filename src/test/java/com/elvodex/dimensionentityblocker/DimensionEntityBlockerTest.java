/*
 * Runs the mod end to end through the stub server: boot writes a config file into a temporary
 * folder, starts the mod from it and keeps the dispatcher in static fields that all tests share.
 * Most tests rewrite that file and reload it through rules instead of inheriting earlier rules.
 * Travel checks read whether Main.travel's event was cancelled, and command checks collect reply
 * text through run. Only the first test has an @Order, so it alone is sure to see boot's rules.
 */
package com.elvodex.dimensionentityblocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvodex.dimensionentityblocker.config.Config;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod once as the stand-in server does; each case then rewrites the file and reloads. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DimensionEntityBlockerTest {
    /**
     * Used as travel targets and to compare the map keys Config returns, which match by namespace
     * and path.
     */
    private static final ResourceLocation THE_END = ResourceLocation.fromNamespaceAndPath("minecraft", "the_end");
    private static final ResourceLocation THE_NETHER = ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether");

    @TempDir
    static Path folder;
    /**
     * The mod's COMMON config, at folder/<modid>-common.toml, where the stub tracker looks.
     */
    static Path file;
    static CommandDispatcher<CommandSourceStack> dispatcher;

    @BeforeAll
    static void boot() throws Exception {
        file = folder.resolve("dimensionentityblocker-common.toml");
        // Written before boot so the first load reads these rules instead of generating defaults.
        write(List.of("minecraft:creeper"), "minecraft:the_end:minecraft:zombie");
        // Constructs the mod by class name, loads configs from folder and fires
        // RegisterCommandsEvent on the returned dispatcher.
        dispatcher = Main.boot(DimensionEntityBlocker.class.getName(), folder);
    }

    @Test
    @Order(1)
    void modStartRegistersConfigHandlersAndLoadsRules() throws Exception {
        // True means cancelled: zombie is in the_end's list written by boot.
        assertTrue(Main.travel("minecraft:zombie", "minecraft:the_end"));
        assertEquals(7, run(4, "deb help").size());
    }

    @Test
    void configFileIsCreatedWithDefaultsAndCommentsAndAnExistingOneIsKept() throws Exception {
        // The shared file keeps what was last written, not the empty defaults a fresh folder gets
        // below.
        assertTrue(Files.readString(file).contains("default_banned_entities = [\"minecraft:creeper\"]"));
        Path fresh = Files.createTempDirectory(folder, "fresh");
        try {
            // With no file there, correction writes defaults and comments into a new one, and the
            // posted Loading event reruns Config.reload while the spec holds that file.
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, fresh);
            String text = Files.readString(fresh.resolve("dimensionentityblocker-common.toml"));
            assertTrue(text.contains("# 默认禁止进入世界的实体ID列表\n"), text);
            assertTrue(text.contains("default_banned_entities = []"), text);
            assertTrue(text.contains("# 支持的世界ID如: minecraft:overworld"), text);
            assertTrue(text.contains("world_specific_configs = []"), text);
        } finally {
            // Loading the shared folder again points the tracker back at it and restores the rules
            // the empty defaults replaced.
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, folder);
        }
    }

    @Test
    void worldEntriesAreTrimmedSkippedOrReplaced() throws Throwable {
        // Traced: the_nether's entities are split on commas and trimmed, the overworld entry has
        // no entity part and is skipped silently, the uppercase namespace fails ResourceLocation's
        // check and is printed, and the later the_end line wins.
        String printed = printed(() -> rules(List.of(" minecraft:zombie"),
                "minecraft:the_nether: minecraft:zombie , minecraft:skeleton", "minecraft:overworld",
                "Bad:world:minecraft:pig", "minecraft:the_end:minecraft:pig", "minecraft:the_end:minecraft:cow"));
        assertEquals(Set.of(" minecraft:zombie"), Config.getDefaultBannedEntities());
        // the_end maps only to cow, because a repeated world replaces the earlier pig set instead
        // of merging with it.
        assertEquals(Map.of(THE_NETHER, Set.of("minecraft:zombie", "minecraft:skeleton"), THE_END, Set.of("minecraft:cow")),
                Config.getAllWorldConfigs());
        assertTrue(printed.contains("解析世界配置失败: Bad:world:minecraft:pig"), printed);
        assertFalse(printed.contains("minecraft:overworld"), printed);
    }

    @Test
    void travelIsCancelledByWorldOrDefaultRules() throws Exception {
        rules(List.of("minecraft:creeper"), "minecraft:the_end:minecraft:zombie");
        assertTrue(Main.travel("minecraft:zombie", "minecraft:the_end"));
        // Defaults still apply in a world that has its own list.
        assertTrue(Main.travel("minecraft:creeper", "minecraft:the_end"));
        // the_nether has no entry, so only the creeper default applies and the zombie goes
        // through.
        assertFalse(Main.travel("minecraft:zombie", "minecraft:the_nether"));
        // This type is never put in ForgeRegistries.ENTITY_TYPES; posting its event directly shows
        // its travel is not cancelled.
        Entity unregistered = new Entity(new EntityType<>());
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(unregistered, new ResourceKey<>(THE_END))));
    }

    @Test
    void blockedPlayerSeesTheDimensionNameOnTheActionBar() throws Throwable {
        rules(List.of("minecraft:player"));
        String printed = printed(() -> {
            for (String dimension : List.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end", "mymod:sky")) {
                assertTrue(Main.travel("minecraft:player", dimension));
            }
        });
        // player is a default ban, so every dimension blocks it; once the action-bar prefix is
        // stripped, vanilla ids show display names and mymod:sky shows as the id.
        assertEquals(List.of("主世界", "下界", "末地", "mymod:sky"), printed.lines()
                .map(line -> line.replace("[action bar] §c禁止玩家进入 ", "")).collect(Collectors.toList()));
    }

    @Test
    void reloadRepliesWithCountsAndReportsABrokenFile() throws Exception {
        // Worked counts: two defaults and one world entry fill the reply with 2 and 1.
        assertEquals(List.of("§a配置已重载！默认禁止 §e2 §a个实体，为 §e1 §a个世界配置了特定规则"),
                rules(List.of("minecraft:creeper", "minecraft:pig"), "minecraft:the_end:minecraft:zombie"));
        // An unclosed array cannot be parsed, so reload must report the error instead of throwing.
        Files.writeString(file, "default_banned_entities = [");
        List<String> replies = new ArrayList<>();
        // The failed reload returns 0, and its first reply carries the error text.
        assertEquals(0, dispatcher.execute("deb reload", new CommandSourceStack(4, reply -> replies.add(reply.getString()))));
        assertTrue(replies.get(0).startsWith("§c重载配置时发生错误: "), replies.toString());
    }

    @Test
    void listShowsDefaultsThenEachWorld() throws Exception {
        rules(List.of("minecraft:creeper"), "minecraft:the_end:minecraft:zombie");
        assertEquals(List.of("§6=== 默认禁止的实体 (§e1§6个) ===", "§71. §fminecraft:creeper",
                "§6=== 世界特定配置 (§e1§6个世界) ===", "§b1. 世界: §eminecraft:the_end §b(§e1§b个实体)",
                "   §71. §fminecraft:zombie"), run(4, "deb list"));
    }

    @Test
    void worldsShowsBulletedEntities() throws Exception {
        rules(List.of(), "minecraft:the_end:minecraft:zombie");
        assertEquals(List.of("§6=== 世界特定配置 (§e1§6个世界) ===", "§b1. §eminecraft:the_end §b(§e1§b个实体)",
                "   §7- §fminecraft:zombie"), run(4, "deb worlds"));
    }

    @Test
    void defaultShowsTheNumberedDefaults() throws Exception {
        rules(List.of("minecraft:creeper"));
        assertEquals(List.of("§6=== 默认禁止的实体 (§e1§6个) ===", "§71. §fminecraft:creeper"), run(4, "deb default"));
    }

    @Test
    void emptySectionsHaveTheirOwnWording() throws Exception {
        rules(List.of());
        // Each empty section prints a placeholder line after its header; worlds and default use
        // their own wording at index 1.
        assertEquals(List.of("§6=== 默认禁止的实体 (§e0§6个) ===", "§7无", "§6=== 世界特定配置 (§e0§6个世界) ===", "§7无"),
                run(4, "deb list"));
        assertEquals("§7没有配置世界特定规则", run(4, "deb worlds").get(1));
        assertEquals("§7当前没有默认禁止任何实体", run(4, "deb default").get(1));
    }

    @Test
    void helpListsCommandsAndConfigPath() throws Exception {
        List<String> help = run(4, "deb help");
        assertEquals("§6=== 实体进入世界阻止器命令帮助 ===", help.get(0));
        assertEquals("§7配置文件位置: config/dimensionentityblocker-common.toml", help.get(6));
    }

    @Test
    void bothRootsNeedLevelTwoAndGiveTheSameReplies() throws Exception {
        rules(List.of("minecraft:creeper"), "minecraft:the_end:minecraft:zombie");
        for (String command : List.of("reload", "list", "worlds", "default", "help")) {
            // Level 2 is enough under both roots; at level 1 the stub dispatcher treats the
            // command as unknown and throws.
            assertEquals(run(2, "deb " + command), run(2, "dimensionentityblocker " + command));
            assertThrows(CommandSyntaxException.class, () -> run(1, "deb " + command));
            assertThrows(CommandSyntaxException.class, () -> run(1, "dimensionentityblocker " + command));
        }
    }

    @Test
    void publicQueriesAnswerFromTheLoadedRules() throws Exception {
        rules(List.of("minecraft:creeper"), "minecraft:the_end:minecraft:zombie");
        assertTrue(Config.isEntityBanned(THE_END, "minecraft:creeper"));
        assertFalse(Config.isEntityBanned(THE_NETHER, "minecraft:zombie"));
        // This query returns a world's own set in place of the defaults, while isEntityBanned
        // checks both: creeper is banned in the_end without being in its set.
        assertEquals(Set.of("minecraft:zombie"), Config.getBannedEntitiesForWorld(THE_END));
        assertEquals(Set.of("minecraft:creeper"), Config.getBannedEntitiesForWorld(THE_NETHER));
        assertEquals(Map.of(THE_END, Set.of("minecraft:zombie")), Config.getAllWorldConfigs());
        assertEquals(Set.of("minecraft:creeper"), Config.getDefaultBannedEntities());
    }

    private static void write(List<String> defaults, String... worlds) throws Exception {
        // Values are quoted without escaping, so test strings must hold no quote or backslash.
        Files.writeString(file, "default_banned_entities = " + toml(defaults) + "\nworld_specific_configs = " + toml(List.of(worlds)) + "\n");
    }

    private static String toml(List<String> values) {
        // Example: [creeper, pig] becomes ["creeper", "pig"], and an empty list becomes [].
        return values.stream().map(value -> "\"" + value + "\"").collect(Collectors.joining(", ", "[", "]"));
    }

    /** Writes the rules to the file and runs /deb reload, returning its replies. */
    private static List<String> rules(List<String> defaults, String... worlds) throws Exception {
        write(defaults, worlds);
        return run(4, "deb reload");
    }

    private static List<String> run(int permissionLevel, String command) throws CommandSyntaxException {
        List<String> replies = new ArrayList<>();
        // Each reply's text is collected in order; a CommandSyntaxException propagates to the
        // caller.
        dispatcher.execute(command, new CommandSourceStack(permissionLevel, reply -> replies.add(reply.getString())));
        return replies;
    }

    /** What the action runs prints to stdout and stderr. */
    private static String printed(Executable action) throws Throwable {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = System.out;
        PrintStream err = System.err;
        // Autoflush is on, and both streams share one buffer, so their text keeps the order it was
        // printed in.
        PrintStream capture = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.execute();
        } finally {
            // Restored even when the action throws, so later tests print to the real streams
            // again.
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
