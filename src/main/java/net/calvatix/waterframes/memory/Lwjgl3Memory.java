package net.calvatix.waterframes.memory;

import java.nio.ByteBuffer;

import me.eigenraven.lwjgl3ify.api.Lwjgl3Aware;

import org.lwjgl.system.MemoryUtil;

/**
 * {@link WfMemory} backend using LWJGL3's {@link MemoryUtil} off-heap allocator.
 */
@Lwjgl3Aware
final class Lwjgl3Memory {
    private static final int RESIZE_ALIGNMENT = 64;

    private Lwjgl3Memory() {}

    static ByteBuffer alloc(final int alignment, final int size) {
        return MemoryUtil.memAlignedAlloc(alignment, size);
    }

    static ByteBuffer resize(final ByteBuffer buffer, final int newSize) {
        // Blocks from memAlignedAlloc must not go through plain realloc, so the prefix that fits is
        // copied into a new aligned block and the old one is freed.
        final long address = MemoryUtil.nmemAlignedAlloc(RESIZE_ALIGNMENT, newSize);
        if (address == 0L) {
            throw new OutOfMemoryError("Insufficient memory to reallocate " + newSize + " bytes");
        }
        MemoryUtil.memCopy(MemoryUtil.memAddress0(buffer), address, Math.min(buffer.capacity(), newSize));
        // The old buffer is freed here, so it must not be used after this call.
        free(buffer);
        return MemoryUtil.memByteBuffer(address, newSize);
    }

    static void free(final ByteBuffer buffer) {
        // Pairs with the aligned allocations in alloc and resize; buffers from other allocators must
        // not be passed here.
        MemoryUtil.memAlignedFree(buffer);
    }
}
