/*
 * Sets the mod up when constructed: registers Config.SPEC as its COMMON config, subscribes itself
 * to the mod event bus, and puts a CommandRegister and an EntityTravelToDimensionEventHandler on
 * the game bus; config events then call Config.reload.
 */
package com.elvodex.dimensionentityblocker;

import com.elvodex.dimensionentityblocker.config.Config;
import com.elvodex.dimensionentityblocker.events.EntityTravelToDimensionEventHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("dimensionentityblocker")
public class DimensionEntityBlocker {
    public DimensionEntityBlocker() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        FMLJavaModLoadingContext.get().getModEventBus().register(this);
        MinecraftForge.EVENT_BUS.register(new CommandRegister());
        MinecraftForge.EVENT_BUS.register(new EntityTravelToDimensionEventHandler());
    }

    /**
     * Because it takes the ModConfigEvent base type, this runs for its subtypes as well, such as
     * loading and reloading.
     */
    @SubscribeEvent
    public void onConfigLoad(ModConfigEvent event) {
        Config.reload();
    }
}
