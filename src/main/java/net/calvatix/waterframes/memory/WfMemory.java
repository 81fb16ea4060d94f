/*
 * Routes off-heap ByteBuffer allocation, resizing and freeing to one of two backends, chosen once
 * by whether LWJGL3's MemoryUtil with memAlignedAlloc(int,int) can be found. A buffer should be
 * resized and freed through this class, since each backend's free pairs with its own allocations.
 */
package net.calvatix.waterframes.memory;

import java.nio.ByteBuffer;

import net.calvatix.waterframes.WaterFramesMod;

public final class WfMemory {
    private WfMemory() {}

    /** Picks the backend lazily on first use, depending on whether LWJGL3's MemoryUtil is available. */
    private static final class Holder {
        /**
         * Set when Holder is first touched, so detection and its log line run once, at the first
         * alloc, resize or free call.
         */
        static final boolean LWJGL3 = detect();

        private static boolean detect() {
            boolean lwjgl3;
            try {
                // Passing false avoids initializing MemoryUtil; any Throwable selects the
                // direct-buffer fallback.
                Class.forName("org.lwjgl.system.MemoryUtil", false, WfMemory.class.getClassLoader())
                        .getMethod("memAlignedAlloc", int.class, int.class);
                lwjgl3 = true;
            } catch (final Throwable ignore) {
                lwjgl3 = false;
            }
            WaterFramesMod.LOGGER.info("WATERMeDIA buffers: {}", lwjgl3 ? "LWJGL3 MemoryUtil" : "JVM direct buffers (no LWJGL3)");
            return lwjgl3;
        }
    }

    public static ByteBuffer alloc(int alignment, int size) {
        return Holder.LWJGL3 ? Lwjgl3Memory.alloc(alignment, size) : DirectMemory.alloc(alignment, size);
    }

    public static ByteBuffer resize(ByteBuffer buffer, int newSize) {
        return Holder.LWJGL3 ? Lwjgl3Memory.resize(buffer, newSize) : DirectMemory.resize(buffer, newSize);
    }

    public static void free(ByteBuffer buffer) {
        if (Holder.LWJGL3) Lwjgl3Memory.free(buffer); else DirectMemory.free(buffer);
    }
}
