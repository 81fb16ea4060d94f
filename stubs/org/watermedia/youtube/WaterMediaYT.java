// Stand-in for the WATERMeDIA YouTube plugin (not on Maven Central): it only records that it was started.
package org.watermedia.youtube;

public final class WaterMediaYT {
    public static boolean started;

    public static void start() {
        started = true;
    }
}
