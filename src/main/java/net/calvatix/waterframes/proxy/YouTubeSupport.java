package net.calvatix.waterframes.proxy;

import net.calvatix.waterframes.WaterFramesMod;

import org.watermedia.youtube.WaterMediaYT;

/**
 * Starts the WATERMeDIA YouTube plugin. The plugin class is loaded first; if this runtime
 * cannot load it, the plugin simply stays off.
 */
final class YouTubeSupport {
    private YouTubeSupport() {}

    static void start() {
        try {
            // Loading without initializing makes a class format or version error show up here,
            // before any plugin code runs.
            Class.forName("org.watermedia.youtube.WaterMediaYT", false, YouTubeSupport.class.getClassLoader());
        } catch (final Throwable unsupported) {
            WaterFramesMod.LOGGER.warn("WATERMeDIA YouTube plugin is not available on Java {} ({}): YouTube links will not play",
                    System.getProperty("java.version"), unsupported.toString());
            return;
        }
        try {
            Starter.start();
            WaterFramesMod.LOGGER.info("WATERMeDIA YouTube plugin started");
        } catch (final LinkageError error) {
            WaterFramesMod.LOGGER.error("WATERMeDIA YouTube plugin could not start on Java {}: YouTube links will not play",
                    System.getProperty("java.version"), error);
        }
    }

    /** Isolated so WaterMediaYT is not resolved before the availability check. */
    private static final class Starter {
        /**
         * Referencing WaterMediaYT only from this nested class keeps YouTubeSupport itself
         * loadable when the plugin is not.
         */
        static void start() {
            WaterMediaYT.start();
        }
    }
}
