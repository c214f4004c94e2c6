package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's KeyMapping: counts the clicks of its key until they are consumed.
 */
public class KeyMapping {
    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    /**
     * What the host does when a key is pressed: each registered mapping for it gets a click.
     */
    public static void click(List<KeyMapping> registered, int keyCode) {
        for (KeyMapping mapping : registered) {
            if (mapping.keyCode == keyCode) {
                mapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public record Category(Identifier id) {
    }
}
