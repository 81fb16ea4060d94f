/*
 * Checks that client init reaches the YouTube plugin by doing the loader's work by hand: it reads
 * the client class name from the proxy field's @SidedProxy, installs that proxy, fires init and
 * reads the plugin's started flag.
 */
package net.calvatix.waterframes;

import static org.junit.Assert.assertTrue;

import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;

import net.calvatix.waterframes.proxy.CommonProxy;

import org.junit.Test;
import org.watermedia.youtube.WaterMediaYT;

public class WaterFramesModTest {
    @Test
    public void clientInitStartsTheYouTubePlugin() throws Exception {
        final SidedProxy sided = WaterFramesMod.class.getField("proxy").getAnnotation(SidedProxy.class);
        WaterFramesMod.proxy = (CommonProxy) Class.forName(sided.clientSide()).newInstance();
        new WaterFramesMod().init(new FMLInitializationEvent());
        assertTrue(WaterMediaYT.started);
    }
}
