package example;

import com.mojang.blaze3d.platform.InputConstants;

import dev.syronor.SyroNor;
import dev.syronor.client.SyroNorClient;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The example host, a stand-in for the NeoForge loader and the Minecraft client and server: it
 * loads the mod as the loader does, builds a small stone world with one connected player facing
 * north, then runs one command a line from standard input, each followed by one client tick.
 */
public final class ExampleHost {
    private final Minecraft minecraft = Minecraft.getInstance();
    private final RegisterKeyMappingsEvent keyMappings;
    private final ServerLevel level = new ServerLevel(16);
    private final ServerPlayer serverPlayer = new ServerPlayer(UUID.randomUUID(), level);

    public ExampleHost() {
        ModList.of(SyroNor.MOD_ID);
        IEventBus modBus = BusBuilder.builder().build();
        new SyroNor(modBus);
        new SyroNorClient(modBus);
        registerEventBusSubscribers();
        modBus.post(new RegisterPayloadHandlersEvent());
        keyMappings = modBus.post(new RegisterKeyMappingsEvent());

        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                level.setBlock(new BlockPos(x, 0, z), BlockState.BEDROCK);
                for (int y = 1; y <= 32; y++) {
                    level.setBlock(new BlockPos(x, y, z), BlockState.STONE);
                }
            }
        }
        connect();
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        ExampleHost host = new ExampleHost();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                host.run(line.trim());
            }
        }
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public List<KeyMapping> keyMappings() {
        return keyMappings.getMappings();
    }

    /**
     * Runs one command, then one client tick.
     */
    public void run(String command) {
        String[] words = command.split("\\s+");
        switch (words[0]) {
            case "press" -> KeyMapping.click(keyMappings.getMappings(), keyCode(words[1]));
            case "click" -> {
                if (minecraft.screen != null) {
                    minecraft.screen.mouseClicked(Integer.parseInt(words[1]), Integer.parseInt(words[2]), 0);
                }
            }
            case "esc" -> {
                if (minecraft.screen != null) {
                    minecraft.screen.onClose();
                }
            }
            case "screen" -> printScreen(minecraft.screen);
            case "face" -> serverPlayer.face(direction(words[1]), words.length > 2 ? direction(words[2]) : null);
            case "break" -> breakBlock(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])));
            case "inventory" -> printInventory();
            case "disconnect" -> {
                minecraft.player = null;
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
            }
            case "connect" -> connect();
            case "tick" -> {
            }
            default -> System.out.println("unknown command: " + command);
        }
        // A real client ticks on its own timer, about 20 times a second. Here a client tick
        // happens only at this point, exactly once after every command, unknown commands and
        // "tick" included.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void connect() {
        minecraft.player = new LocalPlayer(serverPlayer.getUUID(), new ClientPacketListener(serverPlayer));
    }

    /**
     * As the loader does: every class of the mod marked EventBusSubscriber goes on the game bus.
     */
    private static void registerEventBusSubscribers() {
        try {
            Path root = Path.of(SyroNor.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // The NeoForge loader finds these classes from its scan of the mod file. Here every
            // .class under dev/syronor in SyroNor's code location is loaded by name and registered
            // when its modid matches, and no other attribute of the annotation is checked.
            try (Stream<Path> files = Files.walk(root.resolve("dev/syronor"))) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                    Class<?> type = Class.forName(name);
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(SyroNor.MOD_ID)) {
                        NeoForge.EVENT_BUS.register(type);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException | ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static int keyCode(String key) {
        return switch (key.toUpperCase(Locale.ROOT)) {
            case "G" -> InputConstants.KEY_G;
            case "V" -> InputConstants.KEY_V;
            case "COMMA" -> InputConstants.KEY_COMMA;
            case "PERIOD" -> InputConstants.KEY_PERIOD;
            default -> throw new IllegalArgumentException("unknown key " + key);
        };
    }

    private static Direction direction(String name) {
        return Direction.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static void printScreen(Screen screen) {
        if (screen == null) {
            System.out.println("no screen open");
            return;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0.0F);
        graphics.texts().forEach(text -> System.out.println("text " + text));
        for (Button button : screen.children()) {
            System.out.println("button " + button);
        }
    }

    /**
     * The player breaks the block at pos; returns every block that broke with it.
     */
    public static Set<BlockPos> breakBlock(ServerPlayer player, BlockPos pos) {
        Set<BlockPos> broken = new HashSet<>(player.level().blocks().keySet());
        player.gameMode.destroyBlock(pos);
        broken.removeAll(player.level().blocks().keySet());
        return broken;
    }

    private void breakBlock(BlockPos pos) {
        Set<BlockPos> broken = breakBlock(serverPlayer, pos);
        System.out.println("broke " + broken.size() + " blocks: " + broken.stream()
                .sorted(Comparator.comparingInt(BlockPos::y).thenComparingInt(BlockPos::z).thenComparingInt(BlockPos::x))
                .map(BlockPos::toString)
                .collect(Collectors.joining(" ")));
    }

    private void printInventory() {
        serverPlayer.getInventory().stream().filter(stack -> !stack.isEmpty())
                .forEach(stack -> System.out.println("inventory " + stack));
        for (ItemEntity item : level.items()) {
            System.out.println("ground " + item.getItem());
        }
    }
}
