// Stand-in for Forge's loading context: the mod being constructed.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    /**
     * Forge's context is per thread; this is one global instance.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeNamespace;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void setActiveNamespace(String modId) {
        activeNamespace = modId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        new ModConfig(type, spec, activeNamespace);
    }
}
