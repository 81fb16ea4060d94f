/*
 * Forge mod entry point whose init handler delegates to the proxy the loader injects into the
 * static proxy field, so the client runs ClientProxy's start-up and a dedicated server
 * CommonProxy's empty one.
 */
package net.calvatix.waterframes;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;

import net.calvatix.waterframes.proxy.CommonProxy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(modid = "waterframes", name = "WaterFrames", version = Tags.VERSION)
public class WaterFramesMod {
    public static final Logger LOGGER = LogManager.getLogger("WaterFrames");

    @SidedProxy(clientSide = "net.calvatix.waterframes.proxy.ClientProxy", serverSide = "net.calvatix.waterframes.proxy.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void init(final FMLInitializationEvent event) {
        // The proxy must already be set when init runs; a null proxy here throws
        // NullPointerException.
        proxy.init();
    }
}
