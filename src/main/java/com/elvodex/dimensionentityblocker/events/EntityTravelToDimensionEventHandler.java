/*
 * Cancels the Forge dimension-travel event for any entity whose registry key the config bans from
 * the target dimension. Blocked players also get an action-bar notice naming that dimension.
 */
package com.elvodex.dimensionentityblocker.events;

import com.elvodex.dimensionentityblocker.config.Config;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityTravelToDimensionEventHandler {
    /**
     * The method is not static, so an instance of this class must be registered on the event bus.
     */
    @SubscribeEvent
    public void onEntityTravelToDimension(EntityTravelToDimensionEvent event) {
        // 获取目标维度
        ResourceLocation targetDimension = event.getDimension().m_135782_();

        // 获取实体信息
        Entity entity = event.getEntity();
        // The ban check uses this key's string form, for example "minecraft:zombie".
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());

        // An entity type with no registry key is never blocked.
        if (entityId == null) return;

        // 检查是否禁止该实体进入该维度
        if (Config.isEntityBanned(targetDimension, entityId.toString())) {
            // 取消事件，阻止实体传送
            event.setCanceled(true);

            // 如果是玩家，在动作栏发送提示信息
            if (entity instanceof Player player) {
                // Only players get the notice; other blocked entities are cancelled silently.
                String dimensionName = getDimensionDisplayName(targetDimension);
                player.m_5661_(
                        Component.m_237113_("§c禁止玩家进入 " + dimensionName),
                        true
                );
            }
        }
    }

    // 获取维度的友好显示名称
    private static String getDimensionDisplayName(ResourceLocation dimensionId) {
        // Dimensions not listed here, such as modded ones, show their full id string instead.
        return switch (dimensionId.toString()) {
            case "minecraft:overworld" -> "主世界";
            case "minecraft:the_nether" -> "下界";
            case "minecraft:the_end" -> "末地";
            default -> dimensionId.toString();
        };
    }
}
