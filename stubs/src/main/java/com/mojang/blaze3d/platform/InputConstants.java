package com.mojang.blaze3d.platform;

/**
 * Stand-in for Minecraft's InputConstants: the GLFW key codes the mod binds.
 */
public final class InputConstants {
    public static final int KEY_COMMA = 44;
    public static final int KEY_PERIOD = 46;
    public static final int KEY_G = 71;
    public static final int KEY_V = 86;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
