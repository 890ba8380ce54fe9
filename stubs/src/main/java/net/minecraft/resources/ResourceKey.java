// Stand-in for the game's registry key: its location only.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation m_135782_) {
}
