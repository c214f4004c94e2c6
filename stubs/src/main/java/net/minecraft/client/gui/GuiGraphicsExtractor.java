package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's GuiGraphicsExtractor: instead of drawing, it records each text with
 * its position.
 */
public final class GuiGraphicsExtractor {
    private final List<String> texts = new ArrayList<>();

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(x + "," + y + " " + text.getString());
    }

    public List<String> texts() {
        return texts;
    }
}
