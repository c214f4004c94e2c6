package dev.syronor;

import dev.syronor.client.ClientShapeConfig;
import dev.syronor.config.ShapeSettings;

import example.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModList;

/**
 * The example host, loaded once per test JVM: a class registered twice on a bus is called twice.
 */
public final class TestHost {
    public static final ExampleHost HOST = new ExampleHost();

    private TestHost() {
    }

    /**
     * A player newly connected with default settings, no screen open and no key clicks waiting.
     */
    public static void reset() {
        Minecraft.getInstance().screen = null;
        ModList.of(SyroNor.MOD_ID);
        HOST.keyMappings().forEach(mapping -> {
            while (mapping.consumeClick()) {
                // drained
            }
        });
        ClientShapeConfig.set(ShapeSettings.defaults());
        ClientShapeConfig.save();
        run("disconnect", "connect");
    }

    /**
     * Runs the commands as the host does and returns what they printed.
     */
    public static String run(String... commands) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String command : commands) {
                HOST.run(command);
            }
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
