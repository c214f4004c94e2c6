/*
 * Client-side entry for the mod. On construction it loads the client shape config and registers
 * four key mappings, and on each client tick it keeps the server in step with ClientShapeConfig. A
 * static flag makes the first connected tick send the current settings; later ticks resend
 * whenever the shared shape changes or a key changes a setting. Keys toggle enabled, step depth
 * and open MiningShapeScreen; the depth keys are left out when a mod with the id shapeplace is
 * loaded. The screen also calls sendCurrentSettings after it saves.
 */
package dev.syronor.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.syronor.SyroNor;
import dev.syronor.config.ShapeSettings;
import dev.syronor.network.UpdateShapePayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

@Mod(value = SyroNor.MOD_ID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = SyroNor.MOD_ID, value = Dist.CLIENT)
public final class SyroNorClient {
    private static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath(SyroNor.MOD_ID, "main"));
    private static final KeyMapping OPEN_SCREEN = new KeyMapping(
            "key.syronor.open_screen",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_G,
            CATEGORY);
    private static final KeyMapping TOGGLE_ENABLED = new KeyMapping(
            "key.syronor.toggle_enabled",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_V,
            CATEGORY);
    private static final KeyMapping DECREASE_DEPTH = new KeyMapping(
            "key.syronor.decrease_depth",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_COMMA,
            CATEGORY);
    private static final KeyMapping INCREASE_DEPTH = new KeyMapping(
            "key.syronor.increase_depth",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_PERIOD,
            CATEGORY);
    /**
     * True once settings have been sent on the present connection; cleared on any tick without a
     * connection or player, so the next join resends.
     */
    private static boolean syncedToCurrentConnection;

    public SyroNorClient(IEventBus modEventBus) {
        // Loaded here so the config is ready before the first tick and before the screen can open.
        ClientShapeConfig.load();
        modEventBus.addListener(SyroNorClient::registerKeyMappings);
    }

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        event.register(OPEN_SCREEN);
        event.register(TOGGLE_ENABLED);
        // The depth keys stay unregistered while shapeplace is loaded, and onClientTick repeats
        // the same check so they are not polled then.
        if (!ModList.get().isLoaded("shapeplace")) {
            event.register(DECREASE_DEPTH);
            event.register(INCREASE_DEPTH);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Both a connection and a player are required before anything is sent.
        boolean connected = minecraft.getConnection() != null && minecraft.player != null;
        if (!connected) {
            syncedToCurrentConnection = false;
            return;
        }
        if (!syncedToCurrentConnection) {
            sendCurrentSettings();
            syncedToCurrentConnection = true;
        }
        // Polled on every connected tick; only a detected change triggers a resend.
        if (ClientShapeConfig.reloadSharedShapeIfChanged()) {
            sendCurrentSettings();
        }
        // Queued clicks are drained in a loop so several presses in one tick each count; toggling
        // is handled even while a screen is open.
        while (TOGGLE_ENABLED.consumeClick()) {
            toggleEnabled(minecraft);
        }
        // Depth keys are read only when no screen is open.
        if (!ModList.get().isLoaded("shapeplace") && minecraft.screen == null) {
            while (DECREASE_DEPTH.consumeClick()) {
                changeDepth(minecraft, -1);
            }
            while (INCREASE_DEPTH.consumeClick()) {
                changeDepth(minecraft, 1);
            }
        }
        // Each queued press opens a fresh screen built from the current config.
        while (OPEN_SCREEN.consumeClick()) {
            minecraft.setScreen(new MiningShapeScreen(ClientShapeConfig.get()));
        }
    }

    private static void toggleEnabled(Minecraft minecraft) {
        // Saved and sent at once, unlike screen edits, which wait until the screen closes.
        ShapeSettings updated = ClientShapeConfig.get().withEnabled(!ClientShapeConfig.get().enabled());
        ClientShapeConfig.set(updated);
        ClientShapeConfig.save();
        sendCurrentSettings();
        if (minecraft.player != null) {
            minecraft.player.sendSystemMessage(Component.translatable(updated.enabled()
                    ? "message.syronor.enabled"
                    : "message.syronor.disabled"));
        }
    }

    private static void changeDepth(Minecraft minecraft, int delta) {
        ShapeSettings before = ClientShapeConfig.get();
        ShapeSettings updated = before.withDepth(before.depth() + delta);
        // When withDepth yields the same depth, nothing is saved, sent or announced; for example,
        // depth 4 with delta -1 asks for 3, and if the result still reads 4 the method returns
        // here.
        if (updated.depth() == before.depth()) {
            return;
        }

        ClientShapeConfig.set(updated);
        ClientShapeConfig.save();
        sendCurrentSettings();

        if (minecraft.player != null) {
            minecraft.player.sendSystemMessage(Component.translatable("message.syronor.depth_changed", updated.depth()));
        }
    }

    /**
     * Sends whatever ClientShapeConfig holds, so callers set it first, as toggleEnabled,
     * changeDepth and the screen do.
     */
    public static void sendCurrentSettings() {
        ClientPacketDistributor.sendToServer(new UpdateShapePayload(ClientShapeConfig.get()));
    }
}
