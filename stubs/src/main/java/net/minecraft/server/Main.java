// Stand-in for the dedicated server: boots one mod, loads its COMMON config, then reads console lines.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

public class Main {
    public static void main(String[] args) throws Exception {
        CommandDispatcher<CommandSourceStack> dispatcher = boot(args[0], Path.of("config"));
        CommandSourceStack console = new CommandSourceStack(4, reply -> System.out.println(reply.getString()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" +");
            try {
                if (words[0].equals("travel") && words.length == 3) {
                    System.out.println(words[1] + " -> " + words[2] + ": " + (travel(words[1], words[2]) ? "blocked" : "went"));
                } else {
                    dispatcher.execute(line, console);
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /** Constructs the mod, loads COMMON configs from the folder and registers commands. */
    public static CommandDispatcher<CommandSourceStack> boot(String modClass, Path configFolder) throws Exception {
        // Unlike Forge, which discovers @Mod classes by scanning mod files, this loads one class
        // by name; a class without @Mod fails at getAnnotation(...).value() with a
        // NullPointerException.
        Class<?> mod = Class.forName(modClass);
        ModLoadingContext.get().setActiveNamespace(mod.getAnnotation(Mod.class).value());
        mod.getConstructor().newInstance();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configFolder);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Forge posts RegisterCommandsEvent whenever the server builds its command tree; this
        // posts it once, for the returned dispatcher.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        return dispatcher;
    }

    /** Sends an entity of the type toward the dimension; true when the travel was cancelled. */
    public static boolean travel(String entityTypeId, String dimensionId) {
        ResourceLocation typeId = parse(entityTypeId);
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(typeId);
        if (type == null) {
            type = new EntityType<>();
            ForgeRegistries.ENTITY_TYPES.register(typeId, type);
        }
        Entity entity = entityTypeId.equals("minecraft:player") ? new Player(type) : new Entity(type);
        return MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(entity, new ResourceKey<>(parse(dimensionId))));
    }

    private static ResourceLocation parse(String id) {
        String[] parts = id.split(":", 2);
        if (parts.length < 2) {
            throw new IllegalArgumentException("Expected namespace:path, got " + id);
        }
        return ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]);
    }
}
