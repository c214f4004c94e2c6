package net.minecraft;

/**
 * Stand-in for Minecraft's ChatFormatting: the colours the mod names. The stand-in renders no
 * colour.
 */
public enum ChatFormatting {
    BLACK,
    DARK_GRAY,
    GOLD,
    AQUA
}
