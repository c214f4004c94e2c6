/*
 * Mod entry point for "syronor": the constructor hooks SyroNorNetwork.registerPayloads onto the
 * mod event bus, and the class exposes the mod id and a shared logger.
 */
package dev.syronor;

import com.mojang.logging.LogUtils;

import dev.syronor.network.SyroNorNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod("syronor")
public final class SyroNor {
    public static final String MOD_ID = "syronor";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SyroNor(IEventBus modEventBus) {
        modEventBus.addListener(SyroNorNetwork::registerPayloads);
    }
}
